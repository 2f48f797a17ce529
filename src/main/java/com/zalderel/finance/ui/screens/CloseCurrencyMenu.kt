/*
 * Collapses the currency dropdown by setting its shared expanded state to false.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class CloseCurrencyMenu(private val currencyExpandedState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        currencyExpandedState.value = false
    }
}
