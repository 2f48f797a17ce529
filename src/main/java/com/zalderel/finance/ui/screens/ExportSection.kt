/*
 * Renders the export section of the reports list: a heading and three export cards for
 * transactions CSV, accounts CSV and the monthly PDF. Each card gets a new action object holding
 * the same scope, snackbar, context and token. The Boolean passed to each card is true only for
 * the card whose tag downloadingState currently holds. The component reads
 * selectedMonthState.value and downloadingState.value during composition, so a change to either
 * recomposes it and updates the month texts and card flags.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalderel.finance.R
import kotlinx.coroutines.CoroutineScope

// Export item of the ReportsScreen list (ui/screens/ReportsScreen.kt).
internal class ExportSection(
    private val selectedMonthState: MutableState<String>,
    private val downloadingState: MutableState<String?>,
    private val scope: CoroutineScope,
    private val snackbar: SnackbarHostState,
    private val context: Context,
    private val token: String,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Text(stringResource(R.string.export), color = MaterialTheme.colorScheme.onBackground,
            fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        // The "txn" tag must match the one TxnExportAction hands to startDownload. Because
        // downloadingState holds a single tag, at most one card's flag is true at a time.
        ExportCard("🧾", "Transactions CSV", "All transactions for ${selectedMonthState.value}",
            downloadingState.value == "txn",
            TxnExportAction(selectedMonthState, scope, downloadingState, snackbar, context, token))
        ExportCard("💼", "Accounts CSV", "Accounts and balances",
            downloadingState.value == "acc",
            AccountsExportAction(scope, downloadingState, snackbar, context, token))
        ExportCard("📄", "Monthly PDF Report", "Summary, categories, balances for ${selectedMonthState.value}",
            downloadingState.value == "pdf",
            PdfExportAction(selectedMonthState, scope, downloadingState, snackbar, context, token))
        Spacer(Modifier.height(20.dp))
    }
}
