package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class SelectCurrencyAction(
    private val c: String,
    private val currencyDelegate: MutableState<String>,
    private val currencyExpandedDelegate: MutableState<Boolean>
) : () -> Unit {
    /**
     * Stores the choice first, then closes the menu, so one tap completes selection.
     */
    override fun invoke() {
        currencyDelegate.value = c
        currencyExpandedDelegate.value = false
    }
}
