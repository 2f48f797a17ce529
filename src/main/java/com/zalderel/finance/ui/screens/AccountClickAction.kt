/*
 * Turns the two-argument click callback into a no-argument action that passes the captured
 * account's id and name.
 */
package com.zalderel.finance.ui.screens

import com.zalderel.finance.model.Account

internal class AccountClickAction(
    val onAccountClick: Function2<Int, String, Unit>,
    val account: Account
) : () -> Unit {

    override fun invoke() {
        onAccountClick.invoke(account.id, account.name)
    }
}
