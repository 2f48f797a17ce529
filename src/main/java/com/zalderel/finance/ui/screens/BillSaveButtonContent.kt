/*
 * Fills the Save button: a small spinner while saving, otherwise the localized save label.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalderel.finance.R

internal class BillSaveButtonContent(private val saving: Boolean) {
    /**
     * Declared on RowScope so a caller can enter it with with(...) from inside a Button's content
     * lambda. The 20dp spinner with a thin stroke stays close to the height of the text.
     */
    @Composable fun RowScope.Content() {
        if (saving) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                strokeWidth = 2.dp
            )
        } else {
            Text(stringResource(R.string.save))
        }
    }
}
