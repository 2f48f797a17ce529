/*
 * Menu-item action for one captured currency: it stores that currency in toCur, then closes the
 * menu by writing false to toExpanded.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class SelectToCurrency(private val currency: String, private val toCur: MutableState<String>, private val toExpanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { writeToCurrency(toCur, currency); writeToExpanded(toExpanded, false) }
}
