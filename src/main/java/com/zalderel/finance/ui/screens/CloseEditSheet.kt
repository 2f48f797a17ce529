package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState
import com.zalderel.finance.model.Account
import kotlin.jvm.internal.Lambda

internal class CloseEditSheet(val editingAccount: MutableState<Account?>) : Lambda<Unit>(0), Function0<Unit> {

    /**
     * Clearing the selection discards the edit without saving.
     */
    override fun invoke() {
        editingAccount.value = null
    }
}
