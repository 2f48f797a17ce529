/*
 * Wraps loadAssets as a no-argument function object, so it can be passed as a callback that
 * refreshes the given loading, asset and error states.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState
import com.zalderel.finance.model.FixedAsset
import kotlinx.coroutines.CoroutineScope

internal class LoadAssetsAction(private val scope: CoroutineScope, private val loading: MutableState<Boolean>, private val assets: MutableState<List<FixedAsset>>, private val error: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        loadAssets(scope, loading, assets, error)
    }
}
