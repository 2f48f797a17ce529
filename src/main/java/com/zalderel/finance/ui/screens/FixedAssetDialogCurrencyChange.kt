/*
 * Wraps the shared currency state as a String callback that overwrites it on each edit.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

/** Updates the currency field. */
internal class FixedAssetDialogCurrencyChange(
    private val currencyState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) { currencyState.value = value }
}
