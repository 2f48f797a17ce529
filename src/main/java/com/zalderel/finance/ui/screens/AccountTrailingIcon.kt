/*
 * Draws the stock exposed-dropdown trailing icon, reading accountExpanded during composition so
 * the icon updates whenever that shared flag changes.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AccountTrailingIcon(
    private val accountExpanded: MutableState<Boolean>,
) {
    @Composable operator fun invoke() {
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = accountExpanded.value)
    }
}
