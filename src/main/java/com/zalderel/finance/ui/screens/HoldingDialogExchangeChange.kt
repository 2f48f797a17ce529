/*
 * Callback that copies each new exchange text into the shared exchangeState, replacing the old
 * value.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class HoldingDialogExchangeChange(
    private val exchangeState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) { exchangeState.value = it }
}
