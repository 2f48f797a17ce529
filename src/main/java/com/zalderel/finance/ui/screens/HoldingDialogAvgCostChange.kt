/*
 * Callback that copies each new average-cost text into the shared avgCostState, replacing the old
 * value.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class HoldingDialogAvgCostChange(
    private val avgCostState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) { avgCostState.value = it }
}
