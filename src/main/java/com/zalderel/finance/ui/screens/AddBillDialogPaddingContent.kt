/*
 * Lays out the add-bill dialog's form as a scrolling column that fills the scaffold body. The
 * caller owns every field's MutableState, and this class only passes them on to
 * AddBillDialogLazyContent, which builds the list items, so edits made there land in the caller's
 * state. The scaffold padding is applied first and the extra 16 dp goes inside it.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalderel.finance.model.Account

internal class AddBillDialogPaddingContent(
    private val duplicate: Boolean,
    private val titleState: MutableState<String>,
    private val amountState: MutableState<String>,
    private val providerState: MutableState<String>,
    private val expandedState: MutableState<Boolean>,
    private val accounts: List<Account>,
    private val accountIdState: MutableState<Int>,
    private val categoryState: MutableState<String>,
    private val billDayState: MutableState<String>,
    private val dueDayState: MutableState<String>,
    private val reminderDaysState: MutableState<String>,
    private val notesState: MutableState<String>
) {
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // Order matters: the 16 dp margin is added on top of the scaffold insets rather than
        // replacing them.
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp),
            content = AddBillDialogLazyContent(
                duplicate, titleState, amountState, providerState, expandedState, accounts,
                accountIdState, categoryState, billDayState, dueDayState, reminderDaysState, notesState
            )
        )
    }
}
