/*
 * Renders the monthly trend section as one lazy-list item. It passes the report chart's labels and
 * its income and expense series to MonthlyTrendChart under a bold heading.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalderel.finance.R
import com.zalderel.finance.model.ReportsResponse

// Monthly trend item of the ReportsScreen list
// (ui/screens/ReportsScreen.kt); shown only when the chart has labels.
internal class MonthlyTrendItem(
    private val data: ReportsResponse,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Only labels are checked. When they are empty the whole item renders nothing, heading and
        // spacers included, whereas the category item keeps its heading. The income and expense
        // lists are passed unchanged, with no size check against labels.
        if (data.chart.labels.isNotEmpty()) {
            Text(stringResource(R.string.monthly_trend), color = MaterialTheme.colorScheme.onBackground,
                fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(12.dp))
            MonthlyTrendChart(data.chart.labels, data.chart.income, data.chart.expense)
            Spacer(Modifier.height(24.dp))
        }
    }
}
