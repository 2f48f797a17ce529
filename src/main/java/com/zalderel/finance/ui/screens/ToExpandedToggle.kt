/*
 * Callback that stores the received Boolean into toExpanded through writeToExpanded, so it handles
 * opening and closing alike.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class ToExpandedToggle(private val toExpanded: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) { writeToExpanded(toExpanded, value) }
}
