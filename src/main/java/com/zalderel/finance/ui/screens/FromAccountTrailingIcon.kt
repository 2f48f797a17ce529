/*
 * Draws the source dropdown's trailing arrow icon, reading the shared expanded flag so the icon
 * follows the menu's open or closed state.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class FromAccountTrailingIcon(
    private val accountExpanded: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = accountExpanded.value)
    }
}
