package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

/** From [ContributeDialog]: stores the edited amount text. */
internal class ContributeDialogAmountChange(
    private val amount: MutableState<String>,
) : (String) -> Unit {
    /**
     * Keeps the raw text, so partial input like "3." stays editable.
     */
    override fun invoke(value: String) {
        amount.value = value
    }
}
