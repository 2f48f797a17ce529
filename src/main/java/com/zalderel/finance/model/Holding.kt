/*
 * Describes one held position; quantity, average cost and current price default to zero, and
 * broker name may be null.
 */
package com.zalderel.finance.model

data class Holding(
    val id: Int,
    val symbol: String,
    val company_name: String,
    val market: String,
    val exchange: String,
    val quantity: Double = 0.0,
    val avg_cost: Double = 0.0,
    val current_price: Double = 0.0,
    val currency: String,
    val broker_name: String? = null
)
