/*
 * Callback object that, when invoked, writes its asset into the shared editing state, overwriting
 * any previous value.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState
import com.zalderel.finance.model.FixedAsset

private class EditAssetAction(private val asset: FixedAsset, private val editing: MutableState<FixedAsset?>) : () -> Unit {
    override fun invoke() {
        editing.value = asset
    }
}
