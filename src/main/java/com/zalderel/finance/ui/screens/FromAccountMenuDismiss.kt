/*
 * Dismiss handler that closes the source-account menu by clearing the shared expanded flag.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class FromAccountMenuDismiss(
    private val accountExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        accountExpanded.value = false
    }
}
