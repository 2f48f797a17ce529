/*
 * Fills a lazy list scope with one FixedAssetItemContent per asset, all sharing one editing state.
 * It reads assets.value each time it is invoked, so an empty list emits no items.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState

import com.zalderel.finance.model.FixedAsset

internal class FixedAssetsListBuilder(
    private val assets: MutableState<List<FixedAsset>>,
    private val editing: MutableState<FixedAsset?>,
) : (LazyListScope) -> Unit {

    override fun invoke(lazyListScope: LazyListScope) {
        val assets = assets.value
        lazyListScope.items(assets) { asset ->
            FixedAssetItemContent(asset, editing)
        }
    }
}
