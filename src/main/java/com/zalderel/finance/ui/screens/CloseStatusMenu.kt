/*
 * Callback that passes false to setStatusExpanded with the held expanded state, which closes the
 * status menu.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class CloseStatusMenu(private val statusExpandedState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        setStatusExpanded(statusExpandedState, false)
    }
}
