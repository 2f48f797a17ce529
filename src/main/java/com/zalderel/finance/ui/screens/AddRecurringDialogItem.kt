/*
 * Renders the form for a recurring entry from state holders that the caller creates and owns, so
 * values survive recomposition and the caller can read them back after the dialog. Each field
 * reads its MutableState for display, and edits go through a handler object that remember builds
 * for that call site. The selected type decides which one of two dropdowns follows the account
 * picker. Elements appear in a fixed order: type chips, amount, source account, destination
 * account or category, duplicate warning, note, tags, frequency chips and day of month.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalderel.finance.R
import com.zalderel.finance.model.Account
import com.zalderel.finance.model.Category

// Form fields of the add-recurring dialog, rendered as a single lazy list item.
internal class AddRecurringDialogItem(
    private val duplicate: Boolean,
    private val type: MutableState<String>,
    private val category: MutableState<String>,
    private val toAccountId: MutableState<Int>,
    private val amount: MutableState<String>,
    private val accountExpanded: MutableState<Boolean>,
    private val accounts: List<Account>,
    private val accountId: MutableState<Int>,
    private val toAccountExpanded: MutableState<Boolean>,
    private val categoryExpanded: MutableState<Boolean>,
    private val filteredCategories: List<Category>,
    private val note: MutableState<String>,
    private val tags: MutableState<String>,
    private val frequency: MutableState<String>,
    private val dayOfMonth: MutableState<String>,
) {
    /**
     * Emits several sibling composables directly into the caller's lazy item, so their layout
     * comes from the enclosing item content.
     */
    @Composable
    operator fun invoke(listItemScope: LazyItemScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The chip strings are compared directly with type.value, so the state must hold
            // exactly one of these lowercase strings for a chip to show as selected.
            listOf("expense", "income", "transfer").forEach { t ->
                FilterChip(
                    selected = type.value == t,
                    onClick = remember(t) { TypeChipOnClick(t, type, category, toAccountId) },
                    label = { TypeChipLabel(t) },
                )
            }
        }
        OutlinedTextField(
            value = amount.value,
            onValueChange = remember { AmountOnValueChange(amount) },
            label = { amountLabel() },
            modifier = Modifier.fillMaxWidth(),
        )
        ExposedDropdownMenuBox(
            expanded = accountExpanded.value,
            onExpandedChange = remember { AccountExpandedChange(accountExpanded) },
            content = { AccountDropdownItems(accounts, accountId, accountExpanded) },
        )
        // Choosing "transfer" shows the destination-account dropdown instead of the category
        // dropdown. "expense" and "income", or any other value, show the category dropdown.
        if (type.value == "transfer") {
            ExposedDropdownMenuBox(
                expanded = toAccountExpanded.value,
                onExpandedChange = remember { ToAccountExpandedChange(toAccountExpanded) },
                content = {
                    ToAccountDropdownItems(
                        accounts, toAccountId, toAccountExpanded, accountId
                    )
                },
            )
        } else {
            ExposedDropdownMenuBox(
                expanded = categoryExpanded.value,
                onExpandedChange = remember { CategoryExpandedChange(categoryExpanded) },
                content = {
                    CategoryDropdownItems(
                        category, categoryExpanded, filteredCategories, type
                    )
                },
            )
        }
        // The warning depends only on the constructor flag. Because it is fixed when the item is
        // built, it does not react to edits in this form.
        if (duplicate) {
            Text(
                stringResource(R.string.duplicate_recurring),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        OutlinedTextField(
            value = note.value,
            onValueChange = remember { NoteOnValueChange(note) },
            label = { noteLabel() },
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = tags.value,
            onValueChange = remember { TagsOnValueChange(tags) },
            label = { tagsLabel() },
            modifier = Modifier.fillMaxWidth(),
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // These five values match frequency.value exactly, so an unmatched value leaves every
            // chip unselected.
            listOf("weekly", "biweekly", "monthly", "quarterly", "yearly").forEach { f ->
                FilterChip(
                    selected = frequency.value == f,
                    onClick = remember(f) { FrequencyChipOnClick(f, frequency) },
                    label = { FrequencyChipLabel(f) },
                )
            }
        }
        // The day is kept as raw text in a String state, so parsing and range checks are left to
        // DayOfMonthOnValueChange or to the caller.
        OutlinedTextField(
            value = dayOfMonth.value,
            onValueChange = remember { DayOfMonthOnValueChange(dayOfMonth) },
            label = { dayOfMonthLabel() },
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
