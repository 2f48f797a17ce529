package com.zalderel.finance.ui.screens

import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Draws the dropdown arrow, reading catExpanded on each composition so the arrow follows the
 * menu's open state.
 */
private class CategoryTrailingIcon(private val catExpanded: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        val catExpanded = catExpanded
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = catExpanded.value)
    }
}
