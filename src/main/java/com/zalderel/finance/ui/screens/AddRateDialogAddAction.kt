/*
 * Callback that calls onAdd with both currencies read from their states at invoke time and the
 * rate fixed at construction.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class AddRateDialogAddAction(private val onAdd: (String, String, Double) -> Unit, private val rateValue: Double?, private val fromCur: MutableState<String>, private val toCur: MutableState<String>) : () -> Unit {
    /**
     * A null rateValue is passed to onAdd as 0.0.
     */
    override fun invoke() { onAdd(readFromCurrency(fromCur), readToCurrency(toCur), rateValue ?: 0.0) }
}
