/*
 * Callback that stores whatever Boolean it receives into fromExpanded through writeFromExpanded,
 * so it both opens and closes.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class FromExpandedToggle(private val fromExpanded: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) { writeFromExpanded(fromExpanded, value) }
}
