/*
 * Invoking it nulls the shared pending-delete transaction, leaving nothing marked for deletion.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

import com.zalderel.finance.model.Transaction

internal class DeleteDismissAction(val deletingTxnState: MutableState<Transaction?>) : (() -> Unit) {
    override fun invoke() {
        deletingTxnState.value = null
    }
}
