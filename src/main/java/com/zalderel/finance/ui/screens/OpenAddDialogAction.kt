package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Function object that only sets the add-dialog flag to true.
 */
private class OpenAddDialogAction(private val showAddDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showAddDialog.value = true
    }
}
