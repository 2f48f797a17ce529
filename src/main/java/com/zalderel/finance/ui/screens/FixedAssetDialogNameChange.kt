/*
 * Wraps the shared name state as a String callback and stores the untrimmed text on each edit.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

/** Updates the asset-name field. */
internal class FixedAssetDialogNameChange(
    private val nameState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) { nameState.value = value }
}
