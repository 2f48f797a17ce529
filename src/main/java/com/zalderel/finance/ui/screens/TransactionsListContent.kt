/*
 * Supplies the body of a lazy list: each run reads the current response, emits one row plus a thin
 * divider per transaction, and wires each row's edit, delete and detail actions to store that
 * transaction in the matching shared state.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp

import com.zalderel.finance.model.Transaction
import com.zalderel.finance.model.TransactionsResponse

internal class TransactionsListContent(
    private val responseState: State<TransactionsResponse?>,
    private val editingTxnState: MutableState<Transaction?>,
    private val deletingTxnState: MutableState<Transaction?>,
    private val viewingTxnState: MutableState<Transaction?>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        val response = responseState.value
        // A null response yields an empty list, so no rows or dividers are emitted.
        val transactions: List<Transaction> = response?.transactions ?: emptyList()
        // No key is given, so items are identified by position in the list.
        lazyColumn.items(transactions) { transaction ->
            TransactionRow(
                transaction = transaction,
                onEdit = { editingTxnState.value = transaction },
                onDelete = { deletingTxnState.value = transaction },
                onViewDetail = { viewingTxnState.value = transaction }
            )
            HorizontalDivider(
                thickness = 0.5.dp,
                color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)
            )
        }
    }
}
