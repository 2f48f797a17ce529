/*
 * Wraps an auto-mirrored back arrow in an IconButton; a tap calls onBack directly.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalderel.finance.R

// Navigation icon of the top bar that calls onBack.
internal class RecurringTransactionsScreenBackButton(
    private val onBack: () -> kotlin.Unit,
) {
    @Composable
    operator fun invoke() {
        // The R.string.back description gives screen readers a label, since the button has no
        // text.
        IconButton(
            onClick = onBack,
            content = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back)) }
        )
    }
}
