/*
 * Sends a new bill to the API and, when the server accepts it, closes the add dialog and reloads
 * bills, totals and accounts through loadData. The code writes straight into the Compose state
 * holders the caller passes in, and savingBill acts as a busy flag for the whole call.
 */
package com.zalderel.finance.ui.screens

import android.content.Context

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.model.Account
import com.zalderel.finance.model.Bill
import com.zalderel.finance.model.BillRequest
import com.zalderel.finance.R

suspend fun saveBillAndReload(
    token: String,
    req: BillRequest,
    snackbar: SnackbarHostState,
    context: Context,
    savingBill: MutableState<Boolean>,
    showAddDialog: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    bills: MutableState<List<Bill>>,
    totalDue: MutableState<Double>,
    totalOverdue: MutableState<Double>,
    totalPaid: MutableState<Double>,
    accounts: MutableState<List<Account>>
) {
    // Ignore the request while a previous save is still running
    if (savingBill.value) return
    savingBill.value = true
    try {
        val resp = ApiClient.instance.addBill(token, req)
        if (resp.isSuccessful) {
            // showSnackbar suspends until the message is dismissed or times out, so closing the
            // dialog and reloading wait until then.
            snackbar.showSnackbar(context.getString(R.string.bill_added))
            showAddDialog.value = false
            // Gets the same state holders, so the reloaded list and totals replace the current
            // ones.
            loadData(token, snackbar, context, loading, bills, totalDue, totalOverdue, totalPaid, accounts)
        } else {
            // Shows at most 160 characters of the error body, or the HTTP code when there is no
            // body or it is blank.
            snackbar.showSnackbar(resp.errorBody()?.string()?.take(160)?.takeIf { it.isNotBlank() } ?: context.getString(R.string.failed_prefix, resp.code()))
        }
    } catch (e: Exception) {
        // A null exception message leaves only the prefix text.
        snackbar.showSnackbar(context.getString(R.string.error_prefix) + (e.message ?: ""))
    }
    // Reached after success, an error response or a caught exception, so later saves are not
    // blocked.
    savingBill.value = false
}
