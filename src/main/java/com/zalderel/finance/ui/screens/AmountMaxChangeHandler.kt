package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

// Keeps only digits and dots so the max-amount field behaves like a decimal number input.
class AmountMaxChangeHandler(
    private val amountMax: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Pasting "$1,200.50" keeps "1200.50", and a leading minus is dropped.
        amountMax.value = it.filter { char -> char.isDigit() || char == '.' }
    }
}
