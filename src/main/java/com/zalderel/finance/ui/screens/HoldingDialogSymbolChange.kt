/*
 * Callback that copies each new symbol text into the shared symbolState, replacing the old value.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class HoldingDialogSymbolChange(
    private val symbolState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) { symbolState.value = it }
}
