/*
 * Empties every draft and applied filter string and collapses the filter sheet. Unlike
 * ApplyFiltersAction, it changes both sets of fields in one call.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

// Clears both the draft filter input values and the applied filters,
// and closes the filter sheet.
class ResetFiltersAction(
    private val fromDate: MutableState<String>,
    private val toDate: MutableState<String>,
    private val selectedCategory: MutableState<String>,
    private val amountMin: MutableState<String>,
    private val amountMax: MutableState<String>,
    private val appliedFromDate: MutableState<String>,
    private val appliedToDate: MutableState<String>,
    private val appliedCategory: MutableState<String>,
    private val appliedAmountMin: MutableState<String>,
    private val appliedAmountMax: MutableState<String>,
    private val moreFiltersExpanded: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Draft fields are cleared as well, so reopening the sheet shows blank inputs rather than the
     * previous entries. Each field gets an empty string, not null, because the holders are
     * non-nullable String states.
     */
    override fun invoke() {
        fromDate.value = ""
        toDate.value = ""
        selectedCategory.value = ""
        amountMin.value = ""
        amountMax.value = ""
        appliedFromDate.value = ""
        appliedToDate.value = ""
        appliedCategory.value = ""
        appliedAmountMin.value = ""
        appliedAmountMax.value = ""
        moreFiltersExpanded.value = false
    }
}
