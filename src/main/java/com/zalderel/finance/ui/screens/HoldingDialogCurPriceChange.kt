/*
 * Callback that copies each new current-price text into the shared curPriceState, replacing the
 * old value.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class HoldingDialogCurPriceChange(
    private val curPriceState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) { curPriceState.value = it }
}
