package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class SaveAccountAction(
    private val onSave: (String, String, String, Double, String, Boolean, Int?, Double?) -> Unit,
    private val nameDelegate: MutableState<String>,
    private val groupDelegate: MutableState<String>,
    private val currencyDelegate: MutableState<String>,
    private val balanceDelegate: MutableState<String>,
    private val typeDelegate: MutableState<String>,
    private val isCreditCardDelegate: MutableState<Boolean>,
    private val billDateDelegate: MutableState<String>,
    private val creditLimitDelegate: MutableState<String>
) : () -> Unit {
    /**
     * An unparsable balance is saved as 0.0, while an unparsable credit limit becomes null; for
     * example, a balance of "abc" gives 0.0.
     */
    override fun invoke() = onSave(
        nameDelegate.value,
        groupDelegate.value,
        currencyDelegate.value,
        balanceDelegate.value.toDoubleOrNull() ?: 0.0,
        typeDelegate.value,
        isCreditCardDelegate.value,
        // Only a day of the month (1..31) is kept as the bill date
        billDateDelegate.value.toIntOrNull().let {
            // For example, "15" gives 15, while "0", "32" or "abc" give null.
            it?.takeIf { 1 <= it && it < 32 }
        },
        creditLimitDelegate.value.toDoubleOrNull()
    )
}
