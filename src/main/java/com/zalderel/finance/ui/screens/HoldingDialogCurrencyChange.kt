/*
 * Callback that copies each new currency text into the shared currencyState, replacing the old
 * value.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class HoldingDialogCurrencyChange(
    private val currencyState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) { currencyState.value = it }
}
