package com.zalderel.finance.model

/**
 * type is "asset" or "liability"; the credit-card fields are set only for credit-card accounts.
 */
data class Account(
    val id: Int,
    val name: String,
    val group_name: String? = null,
    val currency: String = "BHD",
    val balance: Double = 0.0,
    val type: String = "asset",
    val is_credit_card: Boolean = false,
    val bill_date: Int? = null,
    val credit_limit: Double? = null,
)
