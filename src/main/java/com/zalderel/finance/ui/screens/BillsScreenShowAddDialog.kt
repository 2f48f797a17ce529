/*
 * Callback that opens the add-bill dialog by setting the caller's flag to true.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class BillsScreenShowAddDialog(
    private val showAddDialogState: MutableState<Boolean>
) {
    operator fun invoke() {
        showAddDialogState.value = true
    }
}
