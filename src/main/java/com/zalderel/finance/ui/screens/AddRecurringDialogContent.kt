/*
 * Lays out the add or duplicate recurring dialog as a Scaffold. The top bar gets only onDismiss.
 * The bottom button row gets the save callback, the saving flag and the form's field states. The
 * body gets the same field states plus the dropdown expansion flags, the account list and the
 * filtered categories. Because the row and the body are handed the same MutableState holders,
 * whatever the body writes is what the row sees. The start date state goes only to the row, and
 * the expansion flags go only to the body.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable

// Full-screen layout of the add/duplicate recurring transaction dialog.
internal class AddRecurringDialogContent(
    private val onDismiss: () -> Unit,
    private val saving: Boolean,
    private val onSave: (com.zalderel.finance.model.RecurringRequest) -> Unit,
    private val typeState: androidx.compose.runtime.MutableState<String>,
    private val amountState: androidx.compose.runtime.MutableState<String>,
    private val accountIdState: androidx.compose.runtime.MutableState<Int>,
    private val toAccountIdState: androidx.compose.runtime.MutableState<Int>,
    private val categoryState: androidx.compose.runtime.MutableState<String>,
    private val noteState: androidx.compose.runtime.MutableState<String>,
    private val tagsState: androidx.compose.runtime.MutableState<String>,
    private val frequencyState: androidx.compose.runtime.MutableState<String>,
    private val dayOfMonthState: androidx.compose.runtime.MutableState<String>,
    private val startDateState: androidx.compose.runtime.MutableState<String>,
    private val duplicate: Boolean,
    private val accountExpandedState: androidx.compose.runtime.MutableState<Boolean>,
    private val accounts: List<com.zalderel.finance.model.Account>,
    private val toAccountExpandedState: androidx.compose.runtime.MutableState<Boolean>,
    private val categoryExpandedState: androidx.compose.runtime.MutableState<Boolean>,
    private val filteredCategories: List<com.zalderel.finance.model.Category>,
) {
    /**
     * As an operator invoke, a caller builds an instance with all states and then calls it like a
     * composable function.
     */
    @Composable
    operator fun invoke() {
        // The content lambda builds AddRecurringDialogPaddedContent and calls it right away with
        // the Scaffold's padding. Without that padding, the form would be drawn under the top bar
        // and the button row.
        Scaffold(
            topBar = { AddRecurringTopBarContent(onDismiss = onDismiss) },
            bottomBar = { AddRecurringButtonRow(
                onDismiss = onDismiss,
                saving = saving,
                onSave = onSave,
                typeState = typeState,
                amountState = amountState,
                accountIdState = accountIdState,
                toAccountIdState = toAccountIdState,
                categoryState = categoryState,
                noteState = noteState,
                tagsState = tagsState,
                frequencyState = frequencyState,
                dayOfMonthState = dayOfMonthState,
                startDateState = startDateState,
            ) },
            content = { padding ->
                com.zalderel.finance.ui.screens.AddRecurringDialogPaddedContent(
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
                )(padding)
            }
        )
    }
}
