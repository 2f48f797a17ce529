/*
 * Dismisses the add sheet by setting the shared showAddSheet flag to false.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class CloseAddSheet(val showAddSheet: MutableState<Boolean>) : () -> Unit {

    override fun invoke() {
        showAddSheet.value = false
    }
}
