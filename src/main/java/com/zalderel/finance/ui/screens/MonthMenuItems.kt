/*
 * Emits one dropdown menu item per month option, showing its label and, on click, storing its
 * value and closing the menu through shared state.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class MonthMenuItems(
    private val monthOptions: List<Pair<String, String>>,
    private val selectedMonth: MutableState<String>,
    private val monthExpanded: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        monthOptions.forEach { (value, label) ->
            DropdownMenuItem(
                text = { MonthOptionLabel(label).invoke() },
                onClick = remember(value) { SelectMonthOption(value, selectedMonth, monthExpanded) },
            )
        }
    }
}
