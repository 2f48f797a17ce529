/*
 * Lays out the dialog's bottom action row, with an outlined Cancel button and a Save button
 * splitting the width equally. It reads the shared MutableState form fields only to decide whether
 * Save is enabled. It passes those same holders to AddBillDialogSaveAction, which builds the
 * BillRequest on click. While saving is true, both buttons are disabled and BillSaveButtonContent
 * replaces the Save label with a spinner.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalderel.finance.model.BillRequest

/**
 * Receives the state holders themselves rather than their values, so each recomposition and each
 * click sees whatever the form currently holds.
 */
internal class AddBillDialogContent(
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
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            OutlinedButton(
                onClick = onDismiss,
                modifier = Modifier.weight(1f),
                enabled = !saving
            ) {
                addBillDialogCancelLabel()
            }
            // Save is enabled only when not saving, the title has a non-blank character and the
            // amount parses to a number above zero. For example, "12.5" enables it, while "0",
            // "-3", "abc" or "" keep it disabled.
            Button(
                onClick = remember(onSave) {
                    {
                        // The action object is created inside the click, so it reads the field
                        // values at the moment of the tap. remember rebuilds this lambda only when
                        // onSave changes.
                        AddBillDialogSaveAction(
                            onSave, title, amount, accountId, provider, category,
                            billDay, dueDay, reminderDays, notes
                        ).invoke()
                    }
                },
                modifier = Modifier.weight(1f),
                enabled = !saving &&
                    title.addBillDialogTitle().isNotBlank() &&
                    amount.addBillDialogAmount().toDoubleOrNull() != null &&
                    (amount.addBillDialogAmount().toDoubleOrNull() ?: 0.0) > 0
            ) {
                with(BillSaveButtonContent(saving)) { Content() }
            }
        }
    }
}
