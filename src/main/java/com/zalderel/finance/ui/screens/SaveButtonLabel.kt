/*
 * Shows the button text, choosing the save string resource when account is null and the update
 * string resource otherwise.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.zalderel.finance.R
import com.zalderel.finance.model.Account

internal class SaveButtonLabel(private val account: Account?) {
    @Composable
    operator fun invoke(buttonScope: RowScope) {
        val label = stringResource(
            id = if (account == null) R.string.save else R.string.update
        )
        Text(
            text = label
        )
    }
}
