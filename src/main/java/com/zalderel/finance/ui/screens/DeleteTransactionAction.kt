package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState
import com.zalderel.finance.model.Transaction

// Transitions from the detail dialog into the delete confirmation dialog.
class DeleteTransactionAction(
    private val txn: Transaction,
    private val deletingTxn: MutableState<Transaction?>,
    private val viewingTxn: MutableState<Transaction?>,
) : () -> Unit {
    /**
     * Clearing viewingTxn hides the detail dialog while the delete confirmation holds txn.
     */
    override fun invoke() {
        deletingTxn.value = txn
        viewingTxn.value = null
    }
}
