/*
 * Gathers dashboard figures: totals, monthly stats, grouped accounts, recent transactions, chart
 * and category breakdown. The five numeric totals default to zero.
 */
package com.zalderel.finance.model

data class DashboardResponse(
    val net_worth:           Double = 0.0,
    val total_assets:        Double = 0.0,
    val total_liabilities:   Double = 0.0,
    val portfolio_value:     Double = 0.0,
    val fixed_assets_value:  Double = 0.0,
    val currency:            String,
    val month:               String,
    val monthly_stats:       MonthlyStats,
    val accounts:            Map<String, List<Account>>,
    val group_totals:        Map<String, GroupTotal> = emptyMap(),
    val recent_transactions: List<Transaction>,
    val chart:               ChartData,
    val category_breakdown:  List<CategoryTotal>
)
