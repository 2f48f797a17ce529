/*
 * Dismiss handler that closes the destination-account menu by clearing toAccExpanded.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class ToAccountMenuDismiss(
    private val toAccExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        toAccExpanded.value = false
    }
}
