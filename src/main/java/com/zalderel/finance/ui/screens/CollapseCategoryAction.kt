package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Closes the category menu. Setting false when already closed changes nothing.
 */
private class CollapseCategoryAction(private val catExpanded: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        val catExpanded = catExpanded
        catExpanded.value = false
    }
}
