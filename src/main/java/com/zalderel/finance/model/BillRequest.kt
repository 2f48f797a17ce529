/*
 * Bundles one bill's settings: only title must be supplied, and every other property has a
 * default, e.g. currency "BHD", due_day 10, reminder_days 3.
 */
package com.zalderel.finance.model

data class BillRequest(
    val id: Int? = null,
    val title: String,
    val amount: Double = 0.0,
    val currency: String = "BHD",
    val account_id: Int? = null,
    val category: String = "",
    val provider: String = "",
    val bill_day: Int = 1,
    val due_day: Int = 10,
    val frequency: String = "monthly",
    val start_date: String = "",
    val end_date: String? = null,
    val reminder_days: Int = 3,
    val notes: String = "",
    val is_active: Int = 1
)
