/*
 * Wraps the shared current-value state as a String callback and stores the raw text without
 * parsing it.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

/** Updates the current-value field. */
internal class FixedAssetDialogCurrentValueChange(
    private val currentValueState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) { currentValueState.value = value }
}
