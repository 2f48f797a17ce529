/*
 * Text-change callback that forwards each new string to setPurchaseDate with the held
 * purchase-date state.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class PurchaseDateSetter(private val purchaseDateState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        setPurchaseDate(purchaseDateState, it)
    }
}
