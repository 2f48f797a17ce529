/*
 * Callback that sets the shared accountExpanded flag to false; repeated calls leave it false.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class CloseAccountMenu(
    private val accountExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { accountExpanded.value = false }
}
