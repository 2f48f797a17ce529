/*
 * Starts the accounts CSV download on click. Unlike the month-based actions it needs no selected
 * month, so its URL and filename stay fixed.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Click action of the accounts CSV card inside ExportSection
// (ui/screens/ReportsScreen.kt).
internal class AccountsExportAction(
    private val scope: CoroutineScope,
    private val downloadingState: MutableState<String?>,
    private val snackbar: SnackbarHostState,
    private val context: Context,
    private val token: String,
) : () -> Unit {
    override fun invoke(): Unit {
        // The "acc" tag must equal the value ExportSection compares downloadingState against to
        // set this card's flag.
        startDownload(scope, downloadingState, snackbar, context, token,
            "acc", apiBaseUrl() + "export?type=accounts_csv", "accounts.csv")
    }
}
