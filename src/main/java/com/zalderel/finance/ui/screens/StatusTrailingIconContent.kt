/*
 * Draws the standard dropdown arrow for the status field, reading the expanded flag on each
 * composition so that the arrow matches whether the menu is open.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class StatusTrailingIconContent(private val statusExpandedState: MutableState<Boolean>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ExposedDropdownMenuDefaults.TrailingIcon(
            getStatusExpanded(statusExpandedState)
        )
    }
}
