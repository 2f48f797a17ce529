package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

/** From [ContributeDialog]: passes the entered amount on, or 0.0 when it isn't a number. */
internal class ContributeDialogAddAction(
    private val onAdd: (Double) -> Unit,
    private val amount: MutableState<String>,
) : () -> Unit {
    /**
     * Blank or unparsable text, such as "12,5", is passed on as 0.0 rather than rejected.
     */
    override fun invoke() {
        onAdd(amount.value.toDoubleOrNull() ?: 0.0)
    }
}
