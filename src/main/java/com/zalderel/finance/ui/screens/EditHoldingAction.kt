/*
 * Starts editing a holding by storing it in the shared editing state.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

import com.zalderel.finance.model.Holding

private fun EditHoldingAction(
    holding: Holding,
    editing: MutableState<Holding?>,
) {
    editing.value = holding
}
