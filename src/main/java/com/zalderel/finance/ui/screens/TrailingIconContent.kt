/*
 * Draws the Material 3 exposed-dropdown trailing icon from the shared expanded state, so the arrow
 * shows whether the currency menu is open; the API needs the experimental opt-in.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class TrailingIconContent(private val currencyExpandedState: MutableState<Boolean>) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        ExposedDropdownMenuDefaults.TrailingIcon(
            expanded = currencyExpandedState.value
        )
    }
}
