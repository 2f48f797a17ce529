/*
 * Renders one fixed asset as a full-width rounded card. Tapping the card stores that asset in the
 * shared editing state, the same state that EditFixedAssetAction clears after a successful save.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zalderel.finance.model.FixedAsset

@Composable
internal fun FixedAssetItemContent(
    asset: FixedAsset,
    editing: MutableState<FixedAsset?>,
) {
    // The gain is negative on a loss: a purchase value of 500 and a current value of 420 give -80.
    val gain = asset.current_value - asset.purchase_value
    Card(
        // Tapping a card opens the asset for editing.
        modifier = Modifier
            .fillMaxWidth()
            .clickable { editing.value = asset },
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
    ) {
        // The computed gain is passed to FixedAssetCard rather than recomputed there.
        FixedAssetCard(asset, gain)
    }
}
