/*
 * Wraps one delete request as a no-argument callback, so a list row can trigger it without holding
 * the API client or the screen's state. The callback starts a coroutine in the given scope and, on
 * success, hands the same token, snackbar, context and state holders on to loadData. The
 * transaction is fixed when the object is built, so each row needs its own instance.
 */
package com.zalderel.finance.ui.screens

import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import kotlinx.coroutines.launch

// Deletes the recurring transaction, then reloads the screen data; any failure is shown in the snackbar.
internal class RecurringDeleteAction(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val token: String,
    private val rec: com.zalderel.finance.model.RecurringTransaction,
    private val snackbar: androidx.compose.material3.SnackbarHostState,
    private val context: android.content.Context,
    private val loading: androidx.compose.runtime.MutableState<Boolean>,
    private val recurring: androidx.compose.runtime.MutableState<List<com.zalderel.finance.model.RecurringTransaction>>,
    private val dueCount: androidx.compose.runtime.MutableState<Int>,
    private val accounts: androidx.compose.runtime.MutableState<List<com.zalderel.finance.model.Account>>,
    private val categories: androidx.compose.runtime.MutableState<List<com.zalderel.finance.model.Category>>,
) : Function0<Unit> {
    /**
     * Returns at once without waiting; the request, reload and any snackbar message all happen
     * later inside the launched coroutine.
     */
    override fun invoke() {
        scope.launch {
            try {
                // Uses the id of the transaction captured at construction, so the delete always
                // targets the row this action was built for.
                val response = ApiClient.instance.deleteRecurring(token, rec.id)
                // Only an accepted delete reloads; a refused one shows its code.
                if (response.isSuccessful) loadData(token, snackbar, context, loading, recurring, dueCount, accounts, categories)
                else snackbar.showSnackbar(context.getString(R.string.failed_code, response.code()))
            } catch (e: Exception) {
                // When the exception has no message, the snackbar shows only the prefix text.
                snackbar.showSnackbar(context.getString(R.string.error_prefix) + (e.message ?: ""))
            }
        }
    }
}
