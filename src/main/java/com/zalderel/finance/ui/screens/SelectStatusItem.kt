/*
 * Click callback for one status menu entry.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class SelectStatusItem(
    private val option: String,
    private val statusState: MutableState<String>,
    private val statusExpandedState: MutableState<Boolean>
) : () -> Unit {
    /**
     * It stores its option through setStatus and then sets the expanded flag to false, so the menu
     * closes after a selection.
     */
    override fun invoke() {
        setStatus(statusState, option)
        setStatusExpanded(statusExpandedState, false)
    }
}
