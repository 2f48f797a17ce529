/*
 * Wraps the dialog's action row in an elevated Surface and forwards every callback and state
 * holder unchanged to AddBillDialogContent. imePadding and navigationBarsPadding lift the surface
 * above the on-screen keyboard and the navigation bar. This keeps Cancel and Save visible while a
 * field is being edited.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.imePadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalderel.finance.model.BillRequest

internal class AddBillDialogSurface(
    private val onDismiss: () -> Unit,
    private val saving: Boolean,
    private val onSave: (BillRequest) -> Unit,
    private val title: MutableState<String>,
    private val amount: MutableState<String>,
    private val accountId: MutableState<Int>,
    private val provider: MutableState<String>,
    private val category: MutableState<String>,
    private val billDay: MutableState<String>,
    private val dueDay: MutableState<String>,
    private val reminderDays: MutableState<String>,
    private val notes: MutableState<String>
) {
    @Composable fun Content() {
        // Tonal elevation tints the surface colour, while shadow elevation draws the drop shadow
        // that separates the bar from the form above it.
        Surface(
            modifier = Modifier
                .imePadding()
                .navigationBarsPadding(),
            tonalElevation = 2.dp,
            shadowElevation = 8.dp
        ) {
            AddBillDialogContent(
                onDismiss, saving, onSave, title, amount, accountId, provider,
                category, billDay, dueDay, reminderDays, notes
            ).Content()
        }
    }
}
