/*
 * Groups one transaction's fields, each with a default, so callers pass only what differs.
 */
package com.zalderel.finance.model

/**
 * With no arguments this describes an expense of 0.0 BHD on account 0 with a null id.
 */
data class TransactionRequest(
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
    val txn_date: String = ""
)
