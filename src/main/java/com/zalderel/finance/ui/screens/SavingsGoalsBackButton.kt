/*
 * Renders a back-arrow icon button from a composable invoke; a press runs onBack directly, with no
 * state kept here.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/** From [SavingsGoalsScreen]: the back IconButton that calls onBack. */
internal class SavingsGoalsBackButton(
    private val onBack: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        IconButton(onClick = onBack) {
            // The "Back" contentDescription gives screen readers a label for this icon-only
            // button.
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
        }
    }
}
