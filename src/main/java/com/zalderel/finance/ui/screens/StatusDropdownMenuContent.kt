/*
 * Fills the status menu with one item for each fixed option, "owned" and "sold". Each item is
 * labelled with its option text and selects that option when clicked.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class StatusDropdownMenuContent(
    private val statusState: MutableState<String>,
    private val statusExpandedState: MutableState<Boolean>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        listOf("owned", "sold").forEach { option ->
            DropdownMenuItem(
                text = { StatusItemText(option)() },
                onClick = remember(option) { SelectStatusItem(option, statusState, statusExpandedState) }
            )
        }
    }
}
