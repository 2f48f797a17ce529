package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState
import com.zalderel.finance.model.Transaction

// Transitions from the detail dialog into the edit dialog for the given transaction.
class EditTransactionAction(
    private val txn: Transaction,
    private val editingTxn: MutableState<Transaction?>,
    private val viewingTxn: MutableState<Transaction?>,
) : () -> Unit {
    /**
     * Clearing viewingTxn closes the detail dialog, so it and the edit dialog never show together.
     */
    override fun invoke() {
        editingTxn.value = txn
        viewingTxn.value = null
    }
}
