package com.zalderel.finance.ui.screens

import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Draws the dropdown arrow, reading currencyExpanded on each composition so the arrow tracks
 * whether the menu is open.
 */
private class CurrencyTrailingIcon(private val currencyExpanded: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        val currencyExpanded = currencyExpanded
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = currencyExpanded.value)
    }
}
