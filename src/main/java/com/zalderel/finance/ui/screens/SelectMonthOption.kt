/*
 * Handles a click on one month option by storing its value as the selection, then collapsing the
 * dropdown.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class SelectMonthOption(
    private val value: String,
    private val selectedMonth: MutableState<String>,
    private val monthExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        selectedMonth.value = value
        monthExpanded.value = false
    }
}
