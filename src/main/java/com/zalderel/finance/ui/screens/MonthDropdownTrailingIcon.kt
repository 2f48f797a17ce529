/*
 * Draws the dropdown's standard trailing arrow, whose direction follows the shared expanded flag,
 * so it flips whenever the menu opens or closes.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class MonthDropdownTrailingIcon(
    private val monthExpanded: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = monthExpanded.value)
    }
}
