/*
 * Starts the monthly PDF report download on click. It reads the selected month at click time, so
 * the URL and filename follow the current selection.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Click action of the monthly PDF report card inside ExportSection
// (ui/screens/ReportsScreen.kt).
internal class PdfExportAction(
    private val selectedMonthState: MutableState<String>,
    private val scope: CoroutineScope,
    private val downloadingState: MutableState<String?>,
    private val snackbar: SnackbarHostState,
    private val context: Context,
    private val token: String,
) : () -> Unit {
    override fun invoke(): Unit {
        // Inside apply, value is selectedMonthState.value. The same month fills both the month
        // query parameter and the report_<month>.pdf filename, and "pdf" matches ExportSection's
        // flag check.
        selectedMonthState.apply {
            startDownload(scope, downloadingState, snackbar, context, token,
                "pdf",
                apiBaseUrl() + "export?type=report_pdf&month=${value}",
                "report_${value}.pdf")
        }
        Unit
    }
}
