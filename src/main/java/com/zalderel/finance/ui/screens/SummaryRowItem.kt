/*
 * Renders a lazy-list item summarizing a report as three chips for income, expense and net, each
 * labelled with the report's currency, followed by vertical spacing.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalderel.finance.model.ReportsResponse

internal class SummaryRowItem(
    private val response: ReportsResponse,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // weight(1f) on every chip splits the row width evenly once the 12 dp gaps are taken
            // out.
            InfoChip(
                label = "Income (${response.currency})",
                value = formatAmount(response.summary.income),
                color = MaterialTheme.colorScheme.secondary,
                modifier = Modifier.weight(1f),
            )
            InfoChip(
                label = "Expense (${response.currency})",
                value = formatAmount(response.summary.expense),
                color = MaterialTheme.colorScheme.error,
                modifier = Modifier.weight(1f),
            )
            // Net is income minus expense, so income 1200 and expense 1500 give -300 before
            // formatting, shown in the error colour, while equal amounts give 0 in the secondary
            // colour.
            InfoChip(
                label = "Net (${response.currency})",
                value = formatAmount(response.summary.income - response.summary.expense),
                color = if (response.summary.income >= response.summary.expense) MaterialTheme.colorScheme.secondary else MaterialTheme.colorScheme.error,
                modifier = Modifier.weight(1f),
            )
        }
        // The spacer separates this row from the next list item.
        Spacer(Modifier.height(20.dp))
    }
}
