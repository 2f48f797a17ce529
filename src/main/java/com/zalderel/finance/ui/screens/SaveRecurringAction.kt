/*
 * Saves a new recurring transaction through the API and reports the outcome in a snackbar. The
 * savingRecurring flag blocks overlapping saves while a request is in flight. On success it closes
 * the add dialog and reloads every list through loadData using the shared state holders.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.model.Account
import com.zalderel.finance.model.Category
import com.zalderel.finance.model.RecurringRequest
import com.zalderel.finance.model.RecurringTransaction

internal class SaveRecurringAction(
    private val token: String,
    private val request: RecurringRequest,
    private val snackbar: SnackbarHostState,
    private val context: Context,
    private val savingRecurring: MutableState<Boolean>,
    private val showAddDialog: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val recurring: MutableState<List<RecurringTransaction>>,
    private val dueCount: MutableState<Int>,
    private val accounts: MutableState<List<Account>>,
    private val categories: MutableState<List<Category>>
) {
    suspend operator fun invoke() {
        // If a save is already running the call returns at once, so repeated taps send only one
        // request.
        if (savingRecurring.value) return
        savingRecurring.value = true
        try {
            val resp = ApiClient.instance.addRecurring(token, request)
            // On an HTTP error the add dialog is left open, so the entered request is not lost.
            if (!resp.isSuccessful) {
                // Show at most 160 characters of the server's error body, or the code when it is
                // blank
                snackbar.showSnackbar(resp.errorBody()?.string()?.take(160)?.takeIf { it.isNotBlank() } ?: context.getString(R.string.failed_code, resp.code()))
            } else {
                snackbar.showSnackbar(context.getString(R.string.recurring_added))
                // The dialog is closed before the reload, so it disappears while the lists
                // refresh.
                showAddDialog.value = false
                loadData(token, snackbar, context, loading, recurring, dueCount, accounts, categories)
            }
        } catch (e: Exception) {
            // This covers thrown failures such as network errors; a null message leaves just the
            // prefix.
            snackbar.showSnackbar(context.getString(R.string.error_prefix) + (e.message ?: ""))
        }
        // The flag is cleared after a success, an HTTP error or a caught exception alike.
        savingRecurring.value = false
    }
}
