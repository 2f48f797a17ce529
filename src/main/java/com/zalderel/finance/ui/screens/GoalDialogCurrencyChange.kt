package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

/** From [GoalDialog]: stores the edited currency, upper-cased. */
internal class GoalDialogCurrencyChange(
    private val currency: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Upper-cased on each edit, so "bhd" becomes "BHD"; trimmed only on save.
        currency.value = value.uppercase()
    }
}
