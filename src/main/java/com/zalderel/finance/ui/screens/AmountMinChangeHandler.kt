package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

// Keeps only digits and dots so the min-amount field behaves like a decimal number input.
class AmountMinChangeHandler(
    private val amountMin: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Signs, commas and spaces are dropped, e.g. "-1,5" becomes "15".
        amountMin.value = it.filter { char -> char.isDigit() || char == '.' }
    }
}
