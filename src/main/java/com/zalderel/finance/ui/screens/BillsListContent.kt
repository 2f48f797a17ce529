/*
 * Supplies the body of a lazy list of bills by emitting one BillRowCard per bill in the shared
 * bills state. Each row gets an action from billAction and a delete handler. All the MutableState
 * holders pass through unchanged, so billAction and loadData update the same screen state.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.model.Account
import com.zalderel.finance.model.Bill
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BillsListContent(
    private val bills: MutableState<List<Bill>>,
    private val scope: CoroutineScope,
    private val token: String,
    private val snackbar: SnackbarHostState,
    private val context: Context,
    private val loading: MutableState<Boolean>,
    private val totalDue: MutableState<Double>,
    private val totalOverdue: MutableState<Double>,
    private val totalPaid: MutableState<Double>,
    private val accounts: MutableState<List<Account>>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val list = bills.value
        // The list is read once above, so every index stays inside this snapshot even if
        // bills.value is replaced later.
        scope.items(list.size) { index ->
            val bill = list[index]
            BillRowCard(
                bill,
                billAction(this@BillsListContent.scope, token, bill, snackbar, context, loading, bills, totalDue, totalOverdue, totalPaid, accounts),
                {
                    // Delete the bill, then reload the screen data
                    this@BillsListContent.scope.launch {
                        // Reload runs only after deleteBill returns without throwing.
                        try {
                            ApiClient.instance.deleteBill(token, bill.id)
                            loadData(token, snackbar, context, loading, bills, totalDue, totalOverdue, totalPaid, accounts)
                        } catch (e: Exception) {
                            // A failed delete or reload shows the error prefix followed by the
                            // exception message, or the prefix alone when the message is null.
                            snackbar.showSnackbar(context.getString(R.string.error_prefix) + (e.message ?: ""))
                        }
                    }
                }
            )
        }
    }
}
