package com.zalderel.finance.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

// Navigation icon of the top bar that calls onBack.
internal class RecurringTransactionsScreenBackButton(
    private val onBack: () -> kotlin.Unit,
) {
    @Composable
    operator fun invoke() {
        // onBack is passed straight to onClick, so every tap calls it with no guard.
        IconButton(
            onClick = onBack,
            content = com.zalderel.finance.ui.screens.`ComposableSingletons$RecurringTransactionsScreenKt`.`getLambda_2$app_release`()
        )
    }
}
