/*
 * Starts a mark-paid request for one bill without blocking the caller. Invoke launches a coroutine
 * in the given scope. That coroutine runs MarkPaidCoroutine with the same token, bill, snackbar
 * and screen state, so the reload it triggers writes into the caller's state holders.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.zalderel.finance.model.Account
import com.zalderel.finance.model.Bill
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MarkPaidLauncher(
    private val scope: CoroutineScope,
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
    operator fun invoke() {
        // Each call builds a fresh MarkPaidCoroutine, and the launched job stops if the scope is
        // cancelled.
        scope.launch {
            // Request errors are caught inside MarkPaidCoroutine and shown as a snackbar.
            MarkPaidCoroutine(
                token,
                bill,
                snackbar,
                context,
                loadingState,
                billsState,
                totalDueState,
                totalOverdueState,
                totalPaidState,
                accountsState
            )()
        }
    }
}
