/*
 * Exposes a shared Compose boolean state as a (Boolean) -> Unit callback for the category
 * dropdown's expand requests.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

/** Toggles the category dropdown's expanded flag. */
internal class FixedAssetDialogCategoryExpandedChange(
    private val categoryExpandedState: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(expanded: Boolean) { categoryExpandedState.value = expanded }
}
