/*
 * Callback that collapses a menu by writing false to toExpanded through writeToExpanded.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class CloseToMenu(private val toExpanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { writeToExpanded(toExpanded, false) }
}
