/*
 * Draws the stock exposed-dropdown trailing icon, reading catExpanded during composition so the
 * icon updates whenever that shared flag changes.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class RecurringCategoryTrailingIcon(
    private val catExpanded: MutableState<Boolean>,
) {
    @Composable operator fun invoke() {
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = catExpanded.value)
    }
}
