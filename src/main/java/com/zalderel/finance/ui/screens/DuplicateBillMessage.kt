/*
 * Shows the localized duplicate-bill message in a snackbar, suspending until that snackbar is
 * dismissed.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import com.zalderel.finance.R

suspend fun duplicateBillMessage(snackbar: SnackbarHostState, context: Context) {
    snackbar.showSnackbar(context.getString(R.string.duplicate_bill))
}
