/*
 * Sends the edited request to the view model under the id of the transaction held in editingTxn,
 * then clears that state.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState
import com.zalderel.finance.model.Transaction
import com.zalderel.finance.model.TransactionRequest

// Saves the edited transaction and closes the edit dialog.
class EditTransactionSubmit(
    private val viewModel: TransactionsViewModel,
    private val editingTxn: MutableState<Transaction?>,
) : (TransactionRequest) -> Unit {
    override fun invoke(req: TransactionRequest) {
        // editingTxn must be non-null here, because the !! throws before editTransaction runs and
        // before the state is cleared.
        viewModel.editTransaction(editingTxn.value!!.id, req)
        editingTxn.value = null
    }
}
