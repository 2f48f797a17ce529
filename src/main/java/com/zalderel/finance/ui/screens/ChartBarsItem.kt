/*
 * Draws a monthly trend block in a lazy list: a title, then one pair of horizontal bars per label,
 * income above expense. Both series share one scale, the largest value across them, so bar lengths
 * compare directly between months and between income and expense.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalderel.finance.R
import com.zalderel.finance.model.ChartData

class ChartBarsItem(
    private val chart: ChartData
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Spacer(Modifier.height(24.dp))
        Text(
            stringResource(R.string.monthly_trend),
            color      = MaterialTheme.colorScheme.onBackground,
            fontSize   = 18.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(12.dp))
        // The 1.0 floor also sets the scale when every value is at most 1, so a top value of 0.5
        // fills half the row.
        val maxVal = maxOf(
            chart.income.maxOrNull() ?: 0.0,
            chart.expense.maxOrNull() ?: 0.0,
            1.0 // evitar división por cero
        )
        // The labels drive the loop, and a missing income or expense entry at index i counts as 0,
        // so a shorter series gives empty bars instead of an index error.
        chart.labels.indices.forEach { i ->
            val incWeight = ((chart.income.getOrNull(i)  ?: 0.0) / maxVal *
                100).toFloat().coerceIn(0f, 100f)
            // Like the income weight, this is a percentage of the shared maximum: 300 against a
            // maximum of 1200 gives 25, and negative values clamp to 0.
            val expWeight = ((chart.expense.getOrNull(i) ?: 0.0) / maxVal *
                100).toFloat().coerceIn(0f, 100f)
            Text(
                chart.labels[i],
                color    = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp
            )
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment     = Alignment.CenterVertically
            ) {
                // The weight becomes a fraction of the row width, so a weight of 0 draws a
                // zero-width bar.
                Surface(
                    modifier = Modifier.fillMaxWidth(incWeight / 100f).height(10.dp),
                    color    = MaterialTheme.colorScheme.secondary.copy(alpha = 0.7f),
                    content  = {}
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment     = Alignment.CenterVertically
            ) {
                // Same layout as the income bar, drawn in the error colour.
                Surface(
                    modifier = Modifier.fillMaxWidth(expWeight / 100f).height(10.dp),
                    color    = MaterialTheme.colorScheme.error.copy(alpha = 0.7f),
                    content  = {}
                )
            }
            Spacer(Modifier.height(6.dp))
        }
    }
}
