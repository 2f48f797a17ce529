package com.zalderel.finance.ui.screens

import com.zalderel.finance.model.Account
import kotlin.jvm.internal.Lambda

internal class AccountClickAction(
    val onAccountClick: Function2<Int, String, Unit>,
    val account: Account
) : Lambda<Unit>(0), Function0<Unit> {

    /**
     * Reports the account captured when this action was built.
     */
    override fun invoke() {
        onAccountClick.invoke(account.id, account.name)
    }
}
