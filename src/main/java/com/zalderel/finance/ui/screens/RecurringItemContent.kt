/*
 * Builds the card for one row of the recurring transactions list, pairing the transaction at the
 * given index with a toggle action and a delete action. The scope, token, snackbar, context and
 * the five state holders are stored once here and passed unchanged to both actions. Those actions
 * then reach the API and reload through loadData, so the row card itself only receives the
 * transaction and two callbacks.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.Composable

// Row content of the recurring transactions list: a card with toggle and delete actions.
class RecurringItemContent(
    private val items: List<com.zalderel.finance.model.RecurringTransaction>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val token: String,
    private val snackbar: androidx.compose.material3.SnackbarHostState,
    private val context: android.content.Context,
    private val loading: androidx.compose.runtime.MutableState<Boolean>,
    private val recurring: androidx.compose.runtime.MutableState<List<com.zalderel.finance.model.RecurringTransaction>>,
    private val dueCount: androidx.compose.runtime.MutableState<Int>,
    private val accounts: androidx.compose.runtime.MutableState<List<com.zalderel.finance.model.Account>>,
    private val categories: androidx.compose.runtime.MutableState<List<com.zalderel.finance.model.Category>>,
) {
    /**
     * The index must be a valid position in items; otherwise the list lookup throws before any
     * card is built.
     */
    @Composable
    fun invoke(
        itemScope: androidx.compose.foundation.lazy.LazyItemScope,
        index: Int,
    ) {
        // Each call creates new action objects. All three uses of items[index] read the same
        // entry, so the card, the toggle and the delete always refer to one transaction.
        RecurringCard(
            rec = items[index],
            onToggle = RecurringToggleAction(
                scope = scope,
                token = token,
                rec = items[index],
                snackbar = snackbar,
                context = context,
                loading = loading,
                recurring = recurring,
                dueCount = dueCount,
                accounts = accounts,
                categories = categories,
            ),
            onDelete = RecurringDeleteAction(
                scope = scope,
                token = token,
                rec = items[index],
                snackbar = snackbar,
                context = context,
                loading = loading,
                recurring = recurring,
                dueCount = dueCount,
                accounts = accounts,
                categories = categories,
            ),
        )
    }
}
