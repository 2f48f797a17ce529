/*
 * Closes the month dropdown by setting its shared expanded flag to false.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class CloseMonthDropdown(
    private val monthExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        monthExpanded.value = false
    }
}
