/*
 * Displays one month option's label text inside a dropdown menu item.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class MonthOptionLabel(
    private val display: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(display)
    }
}
