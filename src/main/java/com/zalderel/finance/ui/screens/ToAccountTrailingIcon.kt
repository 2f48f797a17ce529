/*
 * Draws the destination dropdown's trailing arrow, reading toAccExpanded during composition so the
 * icon redraws whenever the menu opens or closes.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ToAccountTrailingIcon(
    private val toAccExpanded: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = toAccExpanded.value)
    }
}
