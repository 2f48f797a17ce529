/*
 * Commits the filter sheet's draft values to their applied counterparts, then collapses the sheet.
 * It only writes the MutableState holders passed in, so callers see the result through those
 * holders.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

// Copies the draft filter field values into the "applied" values
// and closes the filter sheet.
class ApplyFiltersAction(
    private val fromDate: MutableState<String>,
    private val appliedFromDate: MutableState<String>,
    private val toDate: MutableState<String>,
    private val appliedToDate: MutableState<String>,
    private val selectedCategory: MutableState<String>,
    private val appliedCategory: MutableState<String>,
    private val amountMin: MutableState<String>,
    private val appliedAmountMin: MutableState<String>,
    private val amountMax: MutableState<String>,
    private val appliedAmountMax: MutableState<String>,
    private val moreFiltersExpanded: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Draft values are left as they are, so the sheet shows the same entries when it is reopened.
     * Each applied field receives the draft string unchanged, with no parsing or range check
     * between min and max.
     */
    override fun invoke() {
        appliedFromDate.value = fromDate.value
        appliedToDate.value = toDate.value
        appliedCategory.value = selectedCategory.value
        appliedAmountMin.value = amountMin.value
        appliedAmountMax.value = amountMax.value
        moreFiltersExpanded.value = false
    }
}
