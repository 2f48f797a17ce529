/*
 * Shows the portfolio summary card: a label, the total value with the user's currency, and a gain
 * line colored by its sign. All figures arrive precomputed, and nothing is calculated here.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalderel.finance.R
import com.zalderel.finance.data.TokenManager

@Composable
internal fun ColumnScope.PortfolioSummaryContent(
    totalValue: Double, gain: Double, gainPct: Double,
) {
    Column(modifier = Modifier.padding(20.dp)) {
        Text(
            stringResource(R.string.portfolio_value),
            color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.7f),
            fontSize = 13.sp,
        )
        // Shows two decimals with grouping in the default locale, so 12345.6 becomes "12,345.60
        // BHD" when no user currency is stored.
        Text(
            "%,.2f %s".format(totalValue, TokenManager.getUserCurrency() ?: "BHD"),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 26.sp, fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(4.dp))
        // Zero counts as a gain. The negative branch adds no sign because the number already
        // carries its minus, so -5 and -2.5 give "▼ -5.00 (-2.5%)".
        Text(
            if (gain >= 0) "▲ +%,.2f (+%.1f%%)".format(gain, gainPct)
            else "▼ %,.2f (%.1f%%)".format(gain, gainPct),
            color = if (gain >= 0) MaterialTheme.colorScheme.tertiary else MaterialTheme.colorScheme.error,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
