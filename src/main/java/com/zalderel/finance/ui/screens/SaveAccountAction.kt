/*
 * Reads the account form's current field values and passes them to onSave, turning the text fields
 * into numbers first.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class SaveAccountAction(
    private val onSave: (String, String, String, Double, String, Boolean, Int?, Double?) -> Unit,
    private val nameState: MutableState<String>,
    private val groupState: MutableState<String>,
    private val currencyState: MutableState<String>,
    private val balanceState: MutableState<String>,
    private val typeState: MutableState<String>,
    private val isCreditCardState: MutableState<Boolean>,
    private val billDateState: MutableState<String>,
    private val creditLimitState: MutableState<String>
) : () -> Unit {
    /**
     * Blank or non-numeric balance text is sent as 0.0, while a non-numeric credit limit is sent
     * as null.
     */
    override fun invoke() = onSave(
        nameState.value,
        groupState.value,
        currencyState.value,
        balanceState.value.toDoubleOrNull() ?: 0.0,
        typeState.value,
        isCreditCardState.value,
        // Only a day of the month (1..31) is kept as the bill date
        billDateState.value.toIntOrNull().let {
            // For example "15" yields 15, while "0", "32" or "abc" yield null.
            it?.takeIf { 1 <= it && it < 32 }
        },
        creditLimitState.value.toDoubleOrNull()
    )
}
