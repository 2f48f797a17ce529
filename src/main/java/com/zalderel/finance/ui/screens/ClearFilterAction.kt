/*
 * Invoking it resets the shared filter state to an empty string.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class ClearFilterAction(val filterTypeState: MutableState<String>) : (() -> Unit) {
    override fun invoke() {
        filterTypeState.value = ""
    }
}
