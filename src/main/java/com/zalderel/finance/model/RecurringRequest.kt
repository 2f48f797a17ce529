/*
 * Describes one recurring entry with a default for every field; only id, to_account_id and
 * end_date accept null.
 */
package com.zalderel.finance.model

/**
 * The defaults give a monthly expense with day_of_month 1 and is_active 1.
 */
data class RecurringRequest(
    val id: Int? = null,
    val type: String = "expense",
    val amount: Double = 0.0,
    val currency: String = "BHD",
    val account_id: Int = 0,
    val to_account_id: Int? = null,
    val category: String = "",
    val subcategory: String = "",
    val note: String = "",
    val tags: String = "",
    val frequency: String = "monthly",
    val day_of_month: Int = 1,
    val start_date: String = "",
    val end_date: String? = null,
    val next_post_date: String = "",
    val is_active: Int = 1
)
