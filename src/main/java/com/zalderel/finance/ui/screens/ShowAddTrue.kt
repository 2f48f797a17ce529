/*
 * Click callback that passes true to setShowAdd with the held state.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class ShowAddTrue(private val showAddState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        setShowAdd(showAddState, true)
    }
}
