/*
 * Shows a toggle icon for a recurring transaction. When is_active is 1, it shows pause with the
 * pause label. Any other value, including 0, shows play with the resume label.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalderel.finance.R

// Pause icon while the schedule is active, play icon while it is paused.
internal class RecurringCardToggleIcon(
    private val rec: com.zalderel.finance.model.RecurringTransaction,
) {
    @Composable
    operator fun invoke() {
        // Both the description and the image test the same condition, so the spoken label always
        // matches the visible icon.
        Icon(
            contentDescription = stringResource(if (rec.is_active == 1) R.string.pause else R.string.resume),
            imageVector = (if (rec.is_active == 1) Icons.Default.Pause else Icons.Default.PlayArrow)
        )
    }
}
