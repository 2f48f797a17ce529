/*
 * Renders the income-versus-expense section as one lazy-list item: a bold heading, then a bar
 * chart fed with the report summary's income and expense values. Unlike the category and trend
 * items it has no emptiness check, so the heading and chart always render.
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

// Income vs. expense item of the ReportsScreen list
// (ui/screens/ReportsScreen.kt).
internal class IncomeExpenseItem(
    private val data: ReportsResponse,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Text(stringResource(R.string.income_vs_expense), color = MaterialTheme.colorScheme.onBackground,
            fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(12.dp))
        // Both values come from data.summary, not from the per-month chart series that the trend
        // item uses.
        IncomeExpenseBarChart(data.summary.income, data.summary.expense)
        Spacer(Modifier.height(24.dp))
    }
}
