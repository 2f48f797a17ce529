package com.zalderel.finance.model

/**
 * One account's movement over the report's range: closing is opening plus inflow minus outflow.
 */
data class AccountActivity(
    val account_id: Int,
    val name: String = "",
    val currency: String = "BHD",
    val opening: Double = 0.0,
    val inflow: Double = 0.0,
    val outflow: Double = 0.0,
    val closing: Double = 0.0,
)
