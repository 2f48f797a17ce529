/*
 * Boolean callback that passes each received value to setStatusExpanded with the held expanded
 * state.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class StatusExpandedSetter(private val statusExpandedState: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        setStatusExpanded(statusExpandedState, value)
    }
}
