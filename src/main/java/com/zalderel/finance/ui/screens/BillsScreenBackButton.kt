/*
 * Back-arrow icon button that calls the caller's onBack when tapped. The auto-mirrored arrow flips
 * in right-to-left layouts, and its content description comes from the back string resource.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalderel.finance.R

internal class BillsScreenBackButton(
    private val onBack: () -> Unit
) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = onBack,
            content = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back)) }
        )
    }
}
