/*
 * Pairs a category string with a total that defaults to 0.0.
 */
package com.zalderel.finance.model

data class CategoryTotal(
    val category: String,
    val total: Double = 0.0
)
