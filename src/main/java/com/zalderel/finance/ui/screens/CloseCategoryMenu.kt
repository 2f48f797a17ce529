/*
 * Callback that writes false to the shared catExpanded flag; extra calls change nothing.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class CloseCategoryMenu(
    private val catExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { catExpanded.value = false }
}
