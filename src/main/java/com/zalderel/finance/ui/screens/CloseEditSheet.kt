/*
 * Dismisses the edit sheet by clearing editingAccount to null, without calling the view model.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState
import com.zalderel.finance.model.Account

internal class CloseEditSheet(val editingAccount: MutableState<Account?>) : () -> Unit {

    override fun invoke() {
        editingAccount.value = null
    }
}
