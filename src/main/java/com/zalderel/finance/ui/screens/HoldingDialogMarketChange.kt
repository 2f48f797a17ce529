/*
 * Callback that copies each new market text into the shared marketState, replacing the old value.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class HoldingDialogMarketChange(
    private val marketState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) { marketState.value = it }
}
