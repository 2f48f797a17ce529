/*
 * Sends a new holding to the portfolio API with the stored auth header. On success it closes the
 * add form, reloads the holdings and shows a confirmation toast. An HTTP error or an exception
 * only shows a toast.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.model.Holding
import com.zalderel.finance.model.PortfolioRequest
import kotlinx.coroutines.CoroutineScope

suspend fun portfolioAddSubmit(
        req: PortfolioRequest,
        context: Context,
        showAdd: MutableState<Boolean>,
        scope: CoroutineScope,
        loading: MutableState<Boolean>,
        holdings: MutableState<List<Holding>>,
        error: MutableState<String>,
) {
    try {
        // Network or parsing exceptions jump to the catch below, so showAdd keeps its value and
        // the form stays open.
        val resp = ApiClient.instance.addPortfolio(TokenManager.authHeader, req)
        if (resp.isSuccessful) {
            showAdd.value = false
            // scope, loading, holdings and error are only passed on to loadPortfolio; this
            // function never writes error itself.
            loadPortfolio(scope, loading, holdings, error)
            Toast.makeText(context, context.getString(R.string.holding_added),
                    Toast.LENGTH_SHORT).show()
        } else {
            // A non-2xx reply shows only its status code, for example "Failed: 401". showAdd stays
            // true, so the same input can be sent again.
            Toast.makeText(context, "Failed: ${resp.code()}", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        // If the exception has no message, the literal "Failed" is shown.
        Toast.makeText(context, e.message ?: "Failed", Toast.LENGTH_SHORT).show()
    }
}
