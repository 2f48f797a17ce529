/*
 * Click handler for the empty-list row; it only closes the source-account menu and selects
 * nothing.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class FromAccountsEmptyDismiss(
    private val accountExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        accountExpanded.value = false
    }
}
