/*
 * Renders the month picker as a read-only outlined text field anchored to an exposed dropdown
 * menu. The trailing icon, menu items and dismiss handler all read or write the same two shared
 * states passed in, so picking an item or dismissing the menu collapses it.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class MonthDropdownField(
    private val monthOptions: List<Pair<String, String>>,
    private val selectedMonth: MutableState<String>,
    private val monthExpanded: MutableState<Boolean>,
) : @Composable (ExposedDropdownMenuBoxScope) -> Unit {
    @Composable
    override fun invoke(scope: ExposedDropdownMenuBoxScope) {
        // Show the option's display text, falling back to the raw selected value.
        val selectedLabel = monthOptions.firstOrNull { it.first == selectedMonth.value }?.second ?: selectedMonth.value
        // With an option ("03", "March") and a selected value of "03" the field shows March, while
        // a value missing from the list, or an empty list, shows the raw value.
        OutlinedTextField(
            value = selectedLabel,
            onValueChange = IgnoreStringAction,
            modifier = with(scope) { Modifier.fillMaxWidth().menuAnchor() },
            readOnly = true,
            label = { Text("Month") },
            trailingIcon = { MonthDropdownTrailingIcon(monthExpanded).invoke() },
        )
        // remember keeps one dismiss callback instance across recompositions.
        scope.ExposedDropdownMenu(
            expanded = monthExpanded.value,
            onDismissRequest = remember { CloseMonthDropdown(monthExpanded) },
            content = { MonthMenuItems(monthOptions, selectedMonth, monthExpanded).invoke(this) },
        )
    }
}
