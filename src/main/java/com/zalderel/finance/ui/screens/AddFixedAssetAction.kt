/*
 * Submits a new fixed asset from a coroutine launched in the given scope and reports the result
 * with a short toast. On a successful response it first clears showAdd, then passes the shared
 * loading, assets and error states to loadAssets. The caller must therefore supply the same state
 * objects that the list screen reads.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.model.FixedAsset
import com.zalderel.finance.model.FixedAssetRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AddFixedAssetAction(
    private val context: Context,
    private val showAdd: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val assets: MutableState<List<FixedAsset>>,
    private val error: MutableState<String?>,
) : (FixedAssetRequest) -> Unit {

    override fun invoke(it: FixedAssetRequest) {
        scope.launch {
            try {
                // The auth header is read each time the action runs, not when the action is built.
                val r = ApiClient.instance.addFixedAsset(TokenManager.getAuthHeader(), it)
                if (r.isSuccessful) {
                    showAdd.value = false
                    loadAssets(scope, loading, assets, error)
                    Toast.makeText(context, context.getString(R.string.asset_added), Toast.LENGTH_SHORT).show()
                } else {
                    // A non-2xx response leaves showAdd unchanged and shows only the HTTP status,
                    // for example "Failed: 401".
                    Toast.makeText(context, "Failed: " + r.code(), Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                val message = e.message
                // Shows plain "Failed" when the exception has no message.
                Toast.makeText(context, message ?: "Failed", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
