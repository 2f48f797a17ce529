/*
 * Draws a top app bar button that shows only while the shared due count is positive. Clicking it
 * launches a coroutine on the caller's scope that calls postDueRecurring with the token and
 * reports the outcome in a snackbar. It then passes the same state holders to loadData, so the
 * calling screen's state is reloaded in place.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.model.Account
import com.zalderel.finance.model.Category
import com.zalderel.finance.model.RecurringTransaction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Top bar action: posts all due recurring transactions, then reloads the screen data.
@Composable
internal fun RowScope.DueCountTopAppBarActions(
    dueCount: MutableState<Int>,
    scope: CoroutineScope,
    token: String,
    snackbar: SnackbarHostState,
    context: Context,
    loading: MutableState<Boolean>,
    recurring: MutableState<List<RecurringTransaction>>,
    accounts: MutableState<List<Account>>,
    categories: MutableState<List<Category>>
) {
    // A count of zero or below emits nothing, so the action vanishes from the bar.
    if (dueCount.value > 0) {
        TextButton(onClick = {
            scope.launch {
                try {
                    val resp = ApiClient.instance.postDueRecurring(token)
                    if (resp.isSuccessful) {
                        // The server's message wins; if the body or its message is null,
                        // posted_count is formatted with the current count, e.g. 3 gives the text
                        // for three posted, read before loadData runs.
                        snackbar.showSnackbar(
                            resp.body()?.message
                                ?: context.getString(
                                    R.string.posted_count, dueCount.value
                                )
                        )
                    } else {
                        // A non-2xx reply, e.g. code 500, is appended as "HTTP 500" to the error
                        // prefix, and control still falls through to loadData below.
                        snackbar.showSnackbar(
                            context.getString(R.string.error_prefix) + "HTTP ${resp.code()}"
                        )
                    }
                    loadData(
                        token,
                        snackbar,
                        context,
                        loading,
                        recurring,
                        dueCount,
                        accounts,
                        categories
                    )
                } catch (e: Exception) {
                    // This catches a failed request, which skips loadData, and also any failure
                    // inside loadData or the snackbar calls.
                    snackbar.showSnackbar(
                        context.getString(R.string.error_prefix) + (e.message ?: "")
                    )
                }
            }
        }) {
            // The label formats post_count with the live count in the theme's error color.
            Text(
                stringResource(R.string.post_count, dueCount.value),
                color = MaterialTheme.colorScheme.error
            )
        }
    }
}
