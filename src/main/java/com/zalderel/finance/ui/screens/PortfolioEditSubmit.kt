/*
 * Sends an edited holding to the portfolio API in the same way as the add flow. On success it
 * clears the holding being edited, reloads the list and shows a confirmation toast. An HTTP error
 * or an exception only shows a toast.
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

suspend fun portfolioEditSubmit(
        req: PortfolioRequest,
        context: Context,
        editing: MutableState<Holding?>,
        scope: CoroutineScope,
        loading: MutableState<Boolean>,
        holdings: MutableState<List<Holding>>,
        error: MutableState<String>,
) {
    try {
        val resp = ApiClient.instance.editPortfolio(TokenManager.authHeader, req)
        if (resp.isSuccessful) {
            // PortfolioLazyColumnContent opens the editor by writing a holding into editing, so
            // setting it to null here ends the edit.
            editing.value = null
            loadPortfolio(scope, loading, holdings, error)
            Toast.makeText(context, context.getString(R.string.holding_updated),
                    Toast.LENGTH_SHORT).show()
        } else {
            // On an HTTP error, editing keeps its holding, so the same edit can be sent again.
            Toast.makeText(context, "Failed: ${resp.code()}", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        // A null exception message falls back to "Failed", and editing is left unchanged.
        Toast.makeText(context, e.message ?: "Failed", Toast.LENGTH_SHORT).show()
    }
}
