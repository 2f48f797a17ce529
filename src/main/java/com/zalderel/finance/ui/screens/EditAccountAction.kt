/*
 * Starts editing one account by storing it in the shared editingAccount state that
 * EditAccountSubmit reads later.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState
import com.zalderel.finance.model.Account

internal class EditAccountAction(
    val account: Account,
    val editingAccount: MutableState<Account?>
) : () -> Unit {

    override fun invoke() {
        editingAccount.value = account
    }
}
