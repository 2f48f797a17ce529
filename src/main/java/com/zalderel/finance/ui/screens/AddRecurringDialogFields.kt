/*
 * Supplies the pieces of the add-recurring form. Click and change lambdas each write one state
 * holder, label composables pick a string resource, and dropdown contents serve the account,
 * destination-account and category pickers. Picking a type chip, even the one already selected,
 * empties the category and resets the destination account id to 0. The dropdown helpers are
 * extensions on ExposedDropdownMenuBoxScope so they can call menuAnchor and ExposedDropdownMenu.
 * They hand the building of items to AccountMenuItems, ToAccountMenuItems and
 * AddRecurringDialogCategoryField.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.zalderel.finance.R
import com.zalderel.finance.model.Account
import com.zalderel.finance.model.Category

// Per-field helpers of the add-recurring form (AddRecurringDialogItem). Each writes straight into
// the dialog's state holders, so the button row saves what the form shows.

// A new type clears the category, whose choices depend on the type, and the destination account,
// which only a transfer uses.
internal fun TypeChipOnClick(
    chipType: String,
    type: MutableState<String>,
    category: MutableState<String>,
    toAccountId: MutableState<Int>,
): () -> Unit = {
    type.value = chipType
    category.value = ""
    toAccountId.value = 0
}

/**
 * Any chip type other than "income" or "transfer" gets the expense label, so an unknown value is
 * shown as expense.
 */
@Composable
internal fun TypeChipLabel(chipType: String) {
    Text(
        stringResource(
            when (chipType) {
                "income" -> R.string.income
                "transfer" -> R.string.transfer
                else -> R.string.expense
            }
        )
    )
}

internal fun AmountOnValueChange(amount: MutableState<String>): (String) -> Unit = { amount.value = it }

@Composable
internal fun amountLabel() {
    Text(stringResource(R.string.amount))
}

internal fun AccountExpandedChange(accountExpanded: MutableState<Boolean>): (Boolean) -> Unit =
    { accountExpanded.value = it }

// The field only shows the chosen account; the menu below is the only way to change it.
@Composable
internal fun ExposedDropdownMenuBoxScope.AccountDropdownItems(
    accounts: List<Account>,
    accountId: MutableState<Int>,
    accountExpanded: MutableState<Boolean>,
) {
    // When the id matches no account, as with 0, the field shows the select-account prompt instead
    // of a blank.
    OutlinedTextField(
        value = accounts.find { it.id == accountId.value }?.let { "${it.name} (${it.currency})" }
            ?: stringResource(R.string.select_account),
        onValueChange = AccountNameOnValueChange,
        readOnly = true,
        label = { Text(stringResource(R.string.account)) },
        trailingIcon = { AccountTrailingIcon(accountExpanded)() },
        modifier = Modifier.fillMaxWidth().menuAnchor(),
    )
    ExposedDropdownMenu(expanded = accountExpanded.value, onDismissRequest = CloseAccountMenu(accountExpanded)) {
        // AccountMenuItems is built from the same holders and invoked inside the menu's content. A
        // pick there can therefore update accountId and close the menu through accountExpanded.
        with(AccountMenuItems(accounts, accountId, accountExpanded)) { invoke() }
    }
}

internal fun ToAccountExpandedChange(toAccountExpanded: MutableState<Boolean>): (Boolean) -> Unit =
    { toAccountExpanded.value = it }

// The destination menu leaves out the source account (see ToAccountMenuItems).
@Composable
internal fun ExposedDropdownMenuBoxScope.ToAccountDropdownItems(
    accounts: List<Account>,
    toAccountId: MutableState<Int>,
    toAccountExpanded: MutableState<Boolean>,
    accountId: MutableState<Int>,
) {
    // The display rule matches the source field: name and currency when toAccountId matches,
    // otherwise the select-to-account prompt. TypeChipOnClick's reset to 0 brings the prompt back.
    OutlinedTextField(
        value = accounts.find { it.id == toAccountId.value }?.let { "${it.name} (${it.currency})" }
            ?: stringResource(R.string.select_to_account),
        onValueChange = ToAccountNameOnValueChange,
        readOnly = true,
        label = { Text(stringResource(R.string.to_account)) },
        trailingIcon = { ToAccountTrailingIcon(toAccountExpanded)() },
        modifier = Modifier.fillMaxWidth().menuAnchor(),
    )
    ExposedDropdownMenu(expanded = toAccountExpanded.value, onDismissRequest = CloseToAccountMenu(toAccountExpanded)) {
        with(ToAccountMenuItems(accounts, accountId, toAccountId, toAccountExpanded)) { invoke() }
    }
}

internal fun CategoryExpandedChange(categoryExpanded: MutableState<Boolean>): (Boolean) -> Unit =
    { categoryExpanded.value = it }

@Composable
internal fun ExposedDropdownMenuBoxScope.CategoryDropdownItems(
    category: MutableState<String>,
    categoryExpanded: MutableState<Boolean>,
    filteredCategories: List<Category>,
    type: MutableState<String>,
) {
    // All work is delegated here. Note that the argument order changes, with type passed before
    // filteredCategories.
    AddRecurringDialogCategoryField(category, categoryExpanded, type, filteredCategories)
}

// The categories come already filtered by type; when none fit, one disabled entry says so.
@Composable
internal fun ColumnScope.CategoryMenuItems(
    filteredCategories: List<Category>,
    type: MutableState<String>,
    categoryExpanded: MutableState<Boolean>,
    category: MutableState<String>,
) {
    // The disabled entry has an empty onClick and cannot be picked, so the menu stays open until
    // it is dismissed.
    if (filteredCategories.isEmpty()) {
        DropdownMenuItem(text = { Text(stringResource(R.string.no_categories_for_type)) }, onClick = {}, enabled = false)
    }
    // A pick stores the category's name, not an id, and closes the menu. TypeChipOnClick later
    // clears that name when the type changes.
    filteredCategories.forEach { cat ->
        DropdownMenuItem(
            text = { Text(cat.name) },
            onClick = {
                category.value = cat.name
                categoryExpanded.value = false
            }
        )
    }
}

internal fun NoteOnValueChange(note: MutableState<String>): (String) -> Unit = { note.value = it }

@Composable
internal fun noteLabel() {
    Text(stringResource(R.string.note))
}

/**
 * Tags are kept as one free-text string, separators and all.
 */
internal fun TagsOnValueChange(tags: MutableState<String>): (String) -> Unit = { tags.value = it }

@Composable
internal fun tagsLabel() {
    Text(stringResource(R.string.tags))
}

internal fun FrequencyChipOnClick(chipFrequency: String, frequency: MutableState<String>): () -> Unit =
    { frequency.value = chipFrequency }

@Composable
internal fun FrequencyChipLabel(chipFrequency: String) {
    // Values other than the four named ones, including "monthly" itself, fall to the monthly
    // label.
    Text(
        stringResource(
            when (chipFrequency) {
                "weekly" -> R.string.weekly
                "biweekly" -> R.string.biweekly
                "quarterly" -> R.string.quarterly
                "yearly" -> R.string.yearly
                else -> R.string.monthly
            }
        )
    )
}

/**
 * The day of month is kept as typed text. Nothing here parses it or checks its range.
 */
internal fun DayOfMonthOnValueChange(dayOfMonth: MutableState<String>): (String) -> Unit = { dayOfMonth.value = it }

@Composable
internal fun dayOfMonthLabel() {
    Text(stringResource(R.string.day_of_month))
}
