/*
 * Draws an icon button showing the auto-mirrored back arrow and runs the supplied onBack callback
 * when it is tapped.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

private class BackButtonContent(private val onBack: () -> Unit) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = onBack) {
            // The "Back" description labels the icon for screen readers, and the auto-mirrored
            // arrow flips in right-to-left layouts.
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back"
            )
        }
    }
}
