package com.zalderel.finance.ui.screens

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Click action of the transactions CSV card inside ExportSection
// (ui/screens/ReportsScreen.kt). Builds the transactions_csv URL and a
// month-suffixed filename from the selected month and hands them to
// startDownload.
internal class TxnExportAction(
    private val selectedMonthState: MutableState<String>,
    private val scope: CoroutineScope,
    private val downloadingState: MutableState<String?>,
    private val snackbar: SnackbarHostState,
    private val context: Context,
    private val token: String,
) : () -> Unit {
    /**
     * The month is read when the card is clicked, not when this action is built, so the URL and
     * filename follow the current selection.
     */
    override fun invoke(): Unit {
        selectedMonthState.apply {
            // The "txn" tag must equal the string ExportSection compares downloadingState against,
            // or this card never shows progress.
            startDownload(scope, downloadingState, snackbar, context, token,
                "txn",
                apiBaseUrl() + "export?type=transactions_csv&month=${value}",
                "transactions_${value}.csv")
        }
        Unit
    }
}
