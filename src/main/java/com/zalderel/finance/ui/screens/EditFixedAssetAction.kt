/*
 * Sends an edited fixed asset from a coroutine launched in the given scope and reports the result
 * with a short toast. On success it clears editing, then passes the shared loading, assets and
 * error states to loadAssets. Its flow matches the add action except for the endpoint, the state
 * it clears and the success string.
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

internal class EditFixedAssetAction(
    private val context: Context,
    private val editing: MutableState<FixedAsset?>,
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val assets: MutableState<List<FixedAsset>>,
    private val error: MutableState<String?>,
) : (FixedAssetRequest) -> Unit {

    override fun invoke(it: FixedAssetRequest) {
        scope.launch {
            try {
                // The request carries the changes to send; editing is never read here and is only
                // reset after success.
                val r = ApiClient.instance.editFixedAsset(TokenManager.getAuthHeader(), it)
                if (r.isSuccessful) {
                    editing.value = null
                    loadAssets(scope, loading, assets, error)
                    Toast.makeText(context, context.getString(R.string.asset_updated), Toast.LENGTH_SHORT).show()
                } else {
                    // On failure editing keeps its asset, and only the status code is shown.
                    Toast.makeText(context, "Failed: " + r.code(), Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                val message = e.message
                Toast.makeText(context, message ?: "Failed", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
