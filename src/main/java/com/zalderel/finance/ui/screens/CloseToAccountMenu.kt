/*
 * Callback that writes false to the shared toAccExpanded flag; extra calls change nothing.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class CloseToAccountMenu(
    private val toAccExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { toAccExpanded.value = false }
}
