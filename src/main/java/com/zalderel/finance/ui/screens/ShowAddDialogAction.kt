/*
 * Handler that raises the shared add-dialog flag by setting it to true.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class ShowAddDialogAction(
    private val showAddDialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() = run { showAddDialogState.value = true }
}
