package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class CreditCardSwitchChanged(
    private val isCreditCardDelegate: MutableState<Boolean>,
    private val typeDelegate: MutableState<String>
) : (Boolean) -> Unit {
    /**
     * Same rule as ToggleCreditCardAction, but uses the switch's new value instead of flipping.
     */
    override fun invoke(checked: Boolean)
    {
        isCreditCardDelegate.value = checked
        if (checked)
            typeDelegate.value = "liability"
    }
}
