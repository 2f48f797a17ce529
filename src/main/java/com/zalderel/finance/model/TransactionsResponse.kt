/*
 * Holds one page of transactions with its paging counts, a MonthlyStats summary and balance
 * figures.
 */
package com.zalderel.finance.model

/**
 * Paging fields have no default, while balances default to 0.0 and categories to an empty list.
 */
data class TransactionsResponse(
    val transactions: List<Transaction>,
    val total: Int,
    val page: Int,
    val per_page: Int,
    val total_pages: Int,
    val summary: MonthlyStats,
    val opening_balance: Double = 0.0,
    val transfer_in: Double = 0.0,
    val transfer_out: Double = 0.0,
    val closing_balance: Double = 0.0,
    val available_categories: List<String> = listOf()
)
