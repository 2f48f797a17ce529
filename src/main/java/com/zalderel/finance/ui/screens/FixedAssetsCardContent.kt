/*
 * Renders a summary card body with a label, the total value in the user's currency, and counts of
 * owned and sold assets. The total is fixed when the object is built. The counts are read from the
 * shared asset list state, so they follow changes to that list on recomposition.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalderel.finance.R
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.model.FixedAsset

internal class FixedAssetsCardContent(private val totalValue: Double, private val assets: MutableState<List<FixedAsset>>) {
    @Composable
    fun ColumnScope.Content() {
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(stringResource(R.string.total_asset_value), color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.7f), fontSize = 13.sp)
            // Two decimals with grouping separators; for example 1234.5 shows as "1,234.50 BHD"
            // when no user currency is stored.
            Text(
                "%,.2f %s".format(totalValue, TokenManager.getUserCurrency() ?: "BHD"),
                color = MaterialTheme.colorScheme.onPrimaryContainer, fontSize = 26.sp, fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(4.dp))
            // Status matching is exact and case-sensitive, so assets with any other status appear
            // in neither count.
            Text("${assets.value.count{it.status=="owned"}} ${stringResource(R.string.owned_assets)} · ${assets.value.count{it.status=="sold"}} ${stringResource(R.string.sold_assets)}", color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.7f), fontSize = 13.sp)
        }
    }
}
