/*
 * Copies any given Boolean into the shared month dropdown expanded flag when invoked.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class MonthExpandedSetter(
    private val monthExpanded: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        monthExpanded.value = value
    }
}
