/*
 * Click handler for one currency option: writes its string into the shared currency state, then
 * closes the dropdown.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class SelectCurrencyAction(
    private val c: String,
    private val currencyState: MutableState<String>,
    private val currencyExpandedState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        currencyState.value = c
        currencyExpandedState.value = false
    }
}
