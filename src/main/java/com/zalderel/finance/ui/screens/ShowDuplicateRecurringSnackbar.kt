/*
 * Shows the duplicate-recurring message in the given snackbar host, suspending until showSnackbar
 * returns.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import com.zalderel.finance.R

internal class ShowDuplicateRecurringSnackbar(private val snackbar: SnackbarHostState, private val context: Context) {
    suspend operator fun invoke() {
        snackbar.showSnackbar(context.getString(R.string.duplicate_recurring))
    }
}
