/*
 * Renders the category breakdown section as one lazy-list item: a bold heading from string
 * resources, then a pie chart of the report's category breakdown. Its content comes only from the
 * captured ReportsResponse.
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

// Category breakdown item of the ReportsScreen list
// (ui/screens/ReportsScreen.kt).
internal class CategoryBreakdownItem(
    private val data: ReportsResponse,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Text(stringResource(R.string.category_breakdown), color = MaterialTheme.colorScheme.onBackground,
            fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(12.dp))
        // With an empty breakdown the heading and its 12 dp gap still show, but the chart and its
        // trailing 16 dp gap are skipped, so nothing follows the heading.
        if (data.category_breakdown.isNotEmpty()) {
            PieChart(data.category_breakdown)
            Spacer(Modifier.height(16.dp))
        }
    }
}
