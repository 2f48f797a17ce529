/*
 * Immutable record of a scheduled transaction: its amount in its own currency alongside an
 * amount_bhd figure, a source account, an optional to_account_id, and posting schedule dates.
 */
package com.zalderel.finance.model

/**
 * Dates are plain Strings and is_active is an Int flag defaulting to 1; only id, account_id,
 * start_date and next_post_date must be supplied.
 */
data class RecurringTransaction(
    val id: Int,
    val type: String = "expense",
    val amount: Double = 0.0,
    val currency: String = "BHD",
    val amount_bhd: Double = 0.0,
    val account_id: Int,
    val to_account_id: Int? = null,
    val category: String? = null,
    val subcategory: String? = null,
    val note: String? = null,
    val tags: String? = null,
    val frequency: String = "monthly",
    val day_of_month: Int = 1,
    val start_date: String,
    val end_date: String? = null,
    val next_post_date: String,
    val last_posted_date: String? = null,
    val is_active: Int = 1,
    val acc_name: String? = null,
    val to_acc_name: String? = null
)
