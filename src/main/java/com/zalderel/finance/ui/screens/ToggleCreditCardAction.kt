/*
 * Flips the shared credit-card flag and, when that makes it true, sets the type to liability;
 * turning it off keeps the current type.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class ToggleCreditCardAction(
    private val isCreditCardState: MutableState<Boolean>,
    private val typeState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        isCreditCardState.value = !isCreditCardState.value
        // Credit cards are always liabilities
        if (isCreditCardState.value)
            typeState.value = "liability"
    }
}
