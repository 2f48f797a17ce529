/*
 * Lays out the add-bill screen in a Scaffold. The top bar is built from onDismiss alone. The
 * bottom bar gets the saving flag, onSave and every field holder. The body gets the duplicate
 * flag, the account list and the menu-open holder along with the fields. Only the bottom bar sees
 * onSave and saving, and only the body sees duplicate, expandedState and accounts.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.zalderel.finance.model.Account
import com.zalderel.finance.model.BillRequest

/**
 * Full-screen add-bill layout. One set of state holders goes to both the bottom bar and the body,
 * so they always agree on the field values.
 */
internal class AddBillDialogScaffold(
    private val onDismiss: () -> Unit,
    private val saving: Boolean,
    private val onSave: (BillRequest) -> Unit,
    private val titleState: MutableState<String>,
    private val amountState: MutableState<String>,
    private val accountIdState: MutableState<Int>,
    private val providerState: MutableState<String>,
    private val categoryState: MutableState<String>,
    private val billDayState: MutableState<String>,
    private val dueDayState: MutableState<String>,
    private val reminderDaysState: MutableState<String>,
    private val notesState: MutableState<String>,
    private val duplicate: Boolean,
    private val expandedState: MutableState<Boolean>,
    private val accounts: List<Account>
) {
    /**
     * This is called as AddBillDialogScaffold(...)(). Each call rebuilds the bar and body objects
     * from the current constructor values.
     */
    @Composable
    operator fun invoke() {
        // The body is invoked with the Scaffold's inner padding, so its fields are laid out clear
        // of the top and bottom bars.
        Scaffold(
            topBar = { AddBillDialogTopBar(onDismiss).Content() },
            bottomBar = { AddBillDialogSurface(
                onDismiss, saving, onSave, titleState, amountState, accountIdState,
                providerState, categoryState, billDayState, dueDayState, reminderDaysState, notesState
            ).Content() },
            content = { padding ->
                AddBillDialogPaddingContent(
                    duplicate, titleState, amountState, providerState, expandedState, accounts,
                    accountIdState, categoryState, billDayState, dueDayState, reminderDaysState, notesState
                )(padding)
            }
        )
    }
}
