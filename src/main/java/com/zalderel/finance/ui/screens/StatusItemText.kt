/*
 * Composable content that shows one status option string as plain text and serves as a menu item's
 * label.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class StatusItemText(private val option: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(option)
    }
}
