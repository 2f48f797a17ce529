/*
 * Builds the cancel and save buttons for the add-recurring form, sharing ten MutableState holders
 * with the form fields. Save reads those holders only when it is clicked, turns them into a
 * RecurringRequest and passes it to onSave. While saving is true, both buttons are disabled and
 * save shows a small spinner instead of its label.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zalderel.finance.R
import com.zalderel.finance.model.RecurringRequest

@Composable
internal fun AddRecurringButtonRow(onDismiss: () -> Unit, saving: Boolean, onSave: (RecurringRequest) -> Unit, typeState: MutableState<String>, amountState: MutableState<String>, accountIdState: MutableState<Int>, toAccountIdState: MutableState<Int>, categoryState: MutableState<String>, noteState: MutableState<String>, tagsState: MutableState<String>, frequencyState: MutableState<String>, dayOfMonthState: MutableState<String>, startDateState: MutableState<String>) {
    Row(modifier = Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // Cancel is disabled during a save, so onDismiss cannot fire while a request is still
        // running.
        OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f), enabled = !saving, content = { Text(stringResource(R.string.cancel)) })
        // The save handler is only rebuilt when onSave changes.
        val onClick = remember(onSave) {
            {
                val type = typeState.value
                // Text that does not parse falls back to 0.0, though the save button's enabled
                // check already requires a number above zero.
                val amount = amountState.value.toDoubleOrNull() ?: 0.0
                val accountId = accountIdState.value
                // Only a transfer with a chosen destination (id above 0) sends to_account_id;
                // every other case sends null.
                val toAccountId = if (typeState.value == "transfer" && toAccountIdState.value > 0) {
                    toAccountIdState.value
                } else null
                val category = categoryState.value.trim().toString()
                val note = noteState.value.trim().toString()
                val tags = tagsState.value.trim().toString()
                val frequency = frequencyState.value
                // A blank or non-numeric day becomes 1: "" gives 1, "15" gives 15.
                val dayOfMonth = dayOfMonthState.value.toIntOrNull() ?: 1
                val startDate = startDateState.value
                // The first posting date is the start date itself.
                val nextDate = startDateState.value
                onSave(RecurringRequest(type = type, amount = amount, account_id = accountId, to_account_id = toAccountId, category = category, note = note, tags = tags, frequency = frequency, day_of_month = dayOfMonth, start_date = startDate, next_post_date = nextDate))
            }
        }
        // Save is enabled only when no save is running, the amount parses above zero and an
        // account id above 0 is picked; a transfer also needs a destination id above 0, and other
        // types need a non-blank category. For example, an amount of "0" or "abc" keeps the button
        // disabled.
        Button(onClick = onClick, modifier = Modifier.weight(1f), enabled = !saving && amountState.value.toDoubleOrNull() != null && amountState.value.toDoubleOrNull()!! > 0.0 && accountIdState.value > 0 && (if (typeState.value == "transfer") toAccountIdState.value > 0 else !categoryState.value.isBlank()), content = { if (saving) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
        } else {
            Text(stringResource(R.string.save))
        } })
    }
}
