/*
 * Builds the add-bill dialog's body as a single lazy-list item. It holds an optional duplicate
 * warning, text fields for title, provider, amount, category, bill day, due day, reminder days and
 * notes, and an account picker. The class is itself a (LazyListScope) -> Unit, so an instance can
 * be passed wherever LazyColumn content is expected. It owns no state and only reads and writes
 * the holders it is given. The three small composables at the end supply text and an icon for the
 * dialog's top and bottom bars.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.zalderel.finance.R
import com.zalderel.finance.model.Account

/**
 * Fields of the add-bill dialog as one lazy-list item. They edit the same state holders that the
 * bottom bar saves from; the account is optional, and 0 means none is chosen.
 */
internal class AddBillDialogLazyContent(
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
) : (LazyListScope) -> Unit {
    /**
     * All fields go into one item rather than one item each, so the whole form composes together
     * inside a single Column.
     */
    override fun invoke(scope: LazyListScope) {
        scope.item {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The warning does not block saving here; the screen checks again on save.
                if (duplicate) {
                    Text(
                        stringResource(R.string.duplicate_bill),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // The title is the only field routed through a handler class,
                // AddBillDialogTitleChange; the other fields write their holder directly. A new
                // handler object is created on each recomposition.
                OutlinedTextField(
                    value = titleState.value,
                    onValueChange = AddBillDialogTitleChange(titleState)::invoke,
                    label = { Text(stringResource(R.string.title)) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = providerState.value,
                    onValueChange = { providerState.value = it },
                    label = { Text(stringResource(R.string.provider_optional)) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                // Amount and the three day fields hold raw text. The keyboard type only picks
                // which on-screen keyboard appears; it does not stop pasted or non-numeric input.
                OutlinedTextField(
                    value = amountState.value,
                    onValueChange = { amountState.value = it },
                    label = { Text(stringResource(R.string.amount)) },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    modifier = Modifier.fillMaxWidth()
                )
                // The bill takes its currency from the chosen account, so the choices show it.
                ExposedDropdownMenuBox(
                    expanded = expandedState.value,
                    onExpandedChange = { expandedState.value = it }
                ) {
                    // The field shows the account whose id matches the holder. An id of 0, or one
                    // no longer in accounts, finds nothing and leaves the field blank, which reads
                    // as no account chosen.
                    OutlinedTextField(
                        value = accounts.find { it.id == accountIdState.value }?.let { "${it.name} (${it.currency})" } ?: "",
                        onValueChange = {},
                        readOnly = true,
                        label = { Text(stringResource(R.string.select_account_optional)) },
                        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedState.value) },
                        modifier = Modifier.fillMaxWidth().menuAnchor()
                    )
                    // The menu has no entry that clears the choice. Once an account is picked, the
                    // field can only switch to another account.
                    ExposedDropdownMenu(
                        expanded = expandedState.value,
                        onDismissRequest = { expandedState.value = false }
                    ) {
                        // Picking an entry stores only the account id and closes the menu. The
                        // field text is derived from that id on the next composition.
                        accounts.forEach { account ->
                            DropdownMenuItem(
                                text = { Text("${account.name} (${account.currency})") },
                                onClick = {
                                    accountIdState.value = account.id
                                    expandedState.value = false
                                }
                            )
                        }
                    }
                }
                OutlinedTextField(
                    value = categoryState.value,
                    onValueChange = { categoryState.value = it },
                    label = { Text(stringResource(R.string.category)) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = billDayState.value,
                    onValueChange = { billDayState.value = it },
                    label = { Text(stringResource(R.string.bill_day)) },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = dueDayState.value,
                    onValueChange = { dueDayState.value = it },
                    label = { Text(stringResource(R.string.due_day)) },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = reminderDaysState.value,
                    onValueChange = { reminderDaysState.value = it },
                    label = { Text(stringResource(R.string.remind_days)) },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.fillMaxWidth()
                )
                // Notes is the only field without singleLine, so it can grow to several lines.
                OutlinedTextField(
                    value = notesState.value,
                    onValueChange = { notesState.value = it },
                    label = { Text(stringResource(R.string.notes)) },
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }
}

// Title, back icon and cancel label of the add-bill dialog's bars.

@Composable
internal fun addBillDialogTopBarTitle() {
    Text(stringResource(R.string.add_bill))
}

@Composable
internal fun addBillDialogBackIcon() {
    // The auto-mirrored arrow flips direction in right-to-left layouts.
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(R.string.back)
    )
}

@Composable
internal fun addBillDialogCancelLabel() {
    Text(stringResource(R.string.cancel))
}
