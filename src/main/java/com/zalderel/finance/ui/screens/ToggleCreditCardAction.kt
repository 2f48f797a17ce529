package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class ToggleCreditCardAction(
    private val isCreditCardDelegate: MutableState<Boolean>,
    private val typeDelegate: MutableState<String>
) : () -> Unit {
    /**
     * Switching off leaves the type as it was, so it stays "liability" until changed elsewhere.
     */
    override fun invoke() {
        isCreditCardDelegate.value = !isCreditCardDelegate.value
        // Credit cards are always liabilities
        if (isCreditCardDelegate.value)
            typeDelegate.value = "liability"
    }
}
