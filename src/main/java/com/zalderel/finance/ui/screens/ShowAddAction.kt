/*
 * A callback object and a private helper, each of which sets the given showAdd flag to true.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class ShowAddAction(private val showAdd: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showAdd.value = true
    }
}

private fun setShowAdd(showAdd: MutableState<Boolean>) {
    showAdd.value = true
}
