/*
 * Renders the status picker inside an exposed dropdown menu box, where a read-only outlined field
 * shows the current status and anchors the options menu. The trailing icon and the menu both read
 * the same expanded flag, and menu items write both the status and the flag, so the two shared
 * MutableState objects tie the pieces together.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class StatusDropdownBox(
    private val statusState: MutableState<String>,
    private val statusExpandedState: MutableState<Boolean>
) : @Composable (ExposedDropdownMenuBoxScope) -> Unit {
    @Composable
    override fun invoke(scope: ExposedDropdownMenuBoxScope) = with(scope) {
        val statusExpanded = getStatusExpanded(statusExpandedState)
        // menuAnchor marks this field as the anchor the menu is positioned against.
        val textFieldModifier = Modifier
            .fillMaxWidth()
            .menuAnchor()
        OutlinedTextField(
            value = getStatus(statusState),
            onValueChange = EmptyStringHandler,
            modifier = textFieldModifier,
            readOnly = true,
            label = { Text("Status") },
            trailingIcon = { StatusTrailingIconContent(statusExpandedState)() }
        )
        ExposedDropdownMenu(
            expanded = statusExpanded,
            onDismissRequest = remember { CloseStatusMenu(statusExpandedState) },
            content = { StatusDropdownMenuContent(statusState, statusExpandedState)(this) }
        )
    }
}
