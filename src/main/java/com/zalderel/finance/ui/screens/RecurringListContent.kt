/*
 * Builds the recurring-transactions list as a block run on a LazyListScope. It adds an optional
 * due-to-post card, then one row per recurring transaction. Each row gets the same shared state
 * holders, scope and token, so row actions can change or reload that state.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.zalderel.finance.model.Account
import com.zalderel.finance.model.Category
import com.zalderel.finance.model.RecurringTransaction
import kotlinx.coroutines.CoroutineScope

internal class RecurringListContent(
    private val dueCount: MutableState<Int>,
    private val recurring: MutableState<List<RecurringTransaction>>,
    private val scope: CoroutineScope,
    private val token: String,
    private val snackbar: SnackbarHostState,
    private val context: Context,
    private val loading: MutableState<Boolean>,
    private val accounts: MutableState<List<Account>>,
    private val categories: MutableState<List<Category>>
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        // The card appears only while the count is positive, so zero or a negative count leaves it
        // out.
        if (dueCount.value > 0) {
            lazyColumn.item { DueToPostCard(dueCount) }
        }
        // The list is read once so that the row count and every row's content use the same
        // snapshot.
        val items = recurring.value
        // A null key makes Compose identify rows by their position rather than by a stable id.
        lazyColumn.items(
            count = items.size,
            key = null,
            contentType = ContentTypeAt(NullContentType, items),
            itemContent = { index -> RecurringItemContent(items, scope, token, snackbar, context, loading, recurring, dueCount, accounts, categories).invoke(this, index) }
        )
    }
}
