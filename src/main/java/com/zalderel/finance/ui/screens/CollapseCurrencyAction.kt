package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Closes the currency menu. Setting false when already closed changes nothing.
 */
private class CollapseCurrencyAction(private val currencyExpanded: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        val currencyExpanded = currencyExpanded
        currencyExpanded.value = false
    }
}
