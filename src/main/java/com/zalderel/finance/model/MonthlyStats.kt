/*
 * Holds income, expense and transfer amounts for a month, each zero unless given.
 */
package com.zalderel.finance.model

data class MonthlyStats(
    val income: Double = 0.0,
    val expense: Double = 0.0,
    val transfer: Double = 0.0
)
