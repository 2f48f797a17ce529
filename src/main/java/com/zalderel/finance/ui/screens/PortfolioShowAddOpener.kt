/*
 * Callback that sets the shared showAddState to true; calling it again leaves it true.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class PortfolioShowAddOpener(
    private val showAddState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { showAddState.value = true }
}
