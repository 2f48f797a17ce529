/*
 * Holds one portfolio holding's fields, each defaulted so an instance can be built from a few
 * named arguments.
 */
package com.zalderel.finance.model

data class PortfolioRequest(
    val id: Int? = null,
    val symbol: String = "",
    val company_name: String = "",
    val market: String = "BD",
    val exchange: String = "DSE",
    val quantity: Double = 0.0,
    val avg_cost: Double = 0.0,
    val currency: String = "BDT",
    val current_price: Double = 0.0,
    val account_id: Int? = null,
    val notes: String = ""
)
