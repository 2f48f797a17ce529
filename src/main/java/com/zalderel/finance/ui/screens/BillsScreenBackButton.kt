package com.zalderel.finance.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class BillsScreenBackButton(
    private val onBack: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // A tap calls onBack directly. This button holds no state.
        IconButton(
            onClick = onBack,
            content = ComposableSingletons.lambda2
        )
    }
}
