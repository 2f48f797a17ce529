/*
 * Builds the Scaffold's body: it takes the PaddingValues the Scaffold supplies and draws a
 * full-size LazyColumn whose content is AddRecurringDialogLazyColumnContent. It forwards only the
 * form and dropdown states, not onSave, saving or the start date. Those stay with the button row
 * in AddRecurringDialogContent.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

// Scaffold body of the dialog: a padded, evenly spaced LazyColumn.
internal class AddRecurringDialogPaddedContent(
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
) {
    /**
     * The padding argument carries the insets the Scaffold reserves for its top bar and bottom
     * bar.
     */
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // Modifiers apply in order: the column first fills the space, then steps in by the
        // Scaffold's insets, then by another 16dp. For example, a top inset of 64dp puts the
        // form's top edge 80dp down. Items are spaced 8dp apart.
        androidx.compose.foundation.lazy.LazyColumn(
            modifier = androidx.compose.ui.Modifier.fillMaxSize().padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = com.zalderel.finance.ui.screens.AddRecurringDialogLazyColumnContent(
                duplicate = duplicate,
                typeState = typeState,
                categoryState = categoryState,
                toAccountIdState = toAccountIdState,
                amountState = amountState,
                accountExpandedState = accountExpandedState,
                accounts = accounts,
                accountIdState = accountIdState,
                toAccountExpandedState = toAccountExpandedState,
                categoryExpandedState = categoryExpandedState,
                filteredCategories = filteredCategories,
                noteState = noteState,
                tagsState = tagsState,
                frequencyState = frequencyState,
                dayOfMonthState = dayOfMonthState,
            )
        )
    }
}
