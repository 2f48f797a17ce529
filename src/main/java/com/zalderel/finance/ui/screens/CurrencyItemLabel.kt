/*
 * Renders the given string as the text of a dropdown menu item.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class CurrencyItemLabel(private val c: String) {
    @Composable
    operator fun invoke() {
        Text(
            text = c
        )
    }
}
