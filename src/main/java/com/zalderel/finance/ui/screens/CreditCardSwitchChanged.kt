/*
 * Applies the credit-card switch's checked value to the shared flag and, when it is checked,
 * forces the account type to liability.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class CreditCardSwitchChanged(
    private val isCreditCardState: MutableState<Boolean>,
    private val typeState: MutableState<String>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean)
    {
        isCreditCardState.value = checked
        // Unchecking leaves whatever type was already set.
        if (checked)
            typeState.value = "liability"
    }
}
