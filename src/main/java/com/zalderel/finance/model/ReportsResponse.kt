/*
 * Carries a report over one date range: summary stats, counts, category and account breakdowns,
 * and chart data.
 */
package com.zalderel.finance.model

data class ReportsResponse(
    val date_from: String,
    val date_to: String,
    val summary: MonthlyStats,
    val counts: Map<String, Int>,
    val category_breakdown: List<CategoryTotal>,
    val account_activity: List<AccountActivity>,
    val chart: ChartData,
    val currency: String = "BHD",
)
