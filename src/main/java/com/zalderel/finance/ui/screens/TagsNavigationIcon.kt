package com.zalderel.finance.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
private fun TagsNavigationIcon(onBack: () -> Unit) {
    // Clicks go straight to onBack; the icon content never changes.
    IconButton(
        onClick = onBack,
        content = `ComposableSingletons$TagsScreenKt`.`lambda-2`,
    )
}
