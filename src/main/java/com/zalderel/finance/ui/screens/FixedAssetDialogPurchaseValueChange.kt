/*
 * Wraps the shared purchase-value state as a String callback and stores the raw text without
 * parsing or validating it.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

/** Updates the purchase-value field. */
internal class FixedAssetDialogPurchaseValueChange(
    private val purchaseValueState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) { purchaseValueState.value = value }
}
