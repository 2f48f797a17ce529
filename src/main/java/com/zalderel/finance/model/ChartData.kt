/*
 * Holds chart labels plus income and expense series, each empty by default.
 */
package com.zalderel.finance.model

data class ChartData(
    val labels: List<String>,
    val income: List<Double> = emptyList(),
    val expense: List<Double> = emptyList()
)
