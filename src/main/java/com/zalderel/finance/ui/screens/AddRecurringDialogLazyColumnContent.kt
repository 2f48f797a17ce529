/*
 * Serves as the content of the dialog's LazyColumn by implementing (LazyListScope) -> Unit, so an
 * instance can be passed where LazyColumn expects its content lambda. It adds one item that builds
 * an AddRecurringDialogItem from the shared states and calls it with the item's scope. The
 * constructor's xState names become the item's shorter parameter names (typeState becomes type).
 * The whole form lives in that one item, so the list treats it as a single entry, not one entry
 * per field.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.lazy.LazyListScope

// Fills the dialog's LazyColumn with a single item that holds the whole form.
internal class AddRecurringDialogLazyColumnContent(
    private val duplicate: Boolean,
    private val typeState: androidx.compose.runtime.MutableState<String>,
    private val categoryState: androidx.compose.runtime.MutableState<String>,
    private val toAccountIdState: androidx.compose.runtime.MutableState<Int>,
    private val amountState: androidx.compose.runtime.MutableState<String>,
    private val accountExpandedState: androidx.compose.runtime.MutableState<Boolean>,
    private val accounts: List<com.zalderel.finance.model.Account>,
    private val accountIdState: androidx.compose.runtime.MutableState<Int>,
    private val toAccountExpandedState: androidx.compose.runtime.MutableState<Boolean>,
    private val categoryExpandedState: androidx.compose.runtime.MutableState<Boolean>,
    private val filteredCategories: List<com.zalderel.finance.model.Category>,
    private val noteState: androidx.compose.runtime.MutableState<String>,
    private val tagsState: androidx.compose.runtime.MutableState<String>,
    private val frequencyState: androidx.compose.runtime.MutableState<String>,
    private val dayOfMonthState: androidx.compose.runtime.MutableState<String>,
) : (LazyListScope) -> Unit {
    /**
     * LazyColumn calls this with its list scope whenever it rebuilds its item list.
     */
    override fun invoke(scope: LazyListScope) {
        // Exactly one item is added, with no key or content type.
        scope.item {
            // The item is built inside the item lambda, so it is created anew each time that item
            // composes. It reads the same state holders, so field values persist across these
            // rebuilds.
            val itemContent = AddRecurringDialogItem(
                duplicate = duplicate,
                type = typeState,
                category = categoryState,
                toAccountId = toAccountIdState,
                amount = amountState,
                accountExpanded = accountExpandedState,
                accounts = accounts,
                accountId = accountIdState,
                toAccountExpanded = toAccountExpandedState,
                categoryExpanded = categoryExpandedState,
                filteredCategories = filteredCategories,
                note = noteState,
                tags = tagsState,
                frequency = frequencyState,
                dayOfMonth = dayOfMonthState,
            )
            // Inside item, this is the LazyItemScope, which is passed on to the form item.
            itemContent(this)
        }
    }
}
