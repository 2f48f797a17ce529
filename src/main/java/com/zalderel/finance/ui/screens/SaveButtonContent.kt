/*
 * Draws the save button's inner content from an AddTxnState: a small spinner while a save is
 * loading, otherwise the localized save label.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalderel.finance.R

@Composable
fun RowScope.SaveButtonContent(state: State<AddTxnState>) {
    // Reading state.value here recomposes this content whenever the loading flag changes.
    if (state.value.loading) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            strokeWidth = 2.dp
        )
    } else {
        Text(stringResource(R.string.save))
    }
}
