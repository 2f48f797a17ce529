package com.zalderel.finance.ui.screens

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.model.Account
import com.zalderel.finance.model.Bill
import com.zalderel.finance.model.MarkPaidRequest

internal class MarkPaidCoroutine(
    private val token: String,
    private val bill: Bill,
    private val snackbar: SnackbarHostState,
    private val context: Context,
    private val loadingState: MutableState<Boolean>,
    private val billsState: MutableState<List<Bill>>,
    private val totalDueState: MutableState<Double>,
    private val totalOverdueState: MutableState<Double>,
    private val totalPaidState: MutableState<Double>,
    private val accountsState: MutableState<List<Account>>
) {
    /**
     * Marks one bill paid, then reloads all bills, totals and accounts. Any failure, a refusal
     * included, ends in a snackbar and is not thrown.
     */
    suspend operator fun invoke(): kotlin.Unit {
        try {
            val response = ApiClient.instance.markBillPaid(
                token,
                MarkPaidRequest(bill.id)
            )
            if (!response.isSuccessful) {
                snackbar.showSnackbar(context.getString(R.string.failed_code, response.code()))
                return
            }
            // showSnackbar suspends until the snackbar is dismissed or times out, so the reload
            // runs before it.
            loadData(
                token,
                snackbar,
                context,
                loadingState,
                billsState,
                totalDueState,
                totalOverdueState,
                totalPaidState,
                accountsState
            )
            snackbar.showSnackbar(context.getString(R.string.bill_marked_paid, bill.title))
        } catch (e: Exception) {
            snackbar.showSnackbar(
                context.getString(R.string.error_prefix) + (e.message ?: "")
            )
        }
    }
}
