package com.zalderel.finance.model

// ==================== Bills ====================

data class Bill(
    val id: Int,
    val title: String,
    val amount: Double = 0.0,
    val currency: String = "BHD",
    val account_id: Int? = null,
    val category: String? = null,
    val provider: String? = null,
    val bill_day: Int = 1,
    val due_day: Int = 10,
    val frequency: String = "monthly",
    val start_date: String,
    val end_date: String? = null,
    val is_active: Int = 1,
    val last_paid_date: String? = null,
    val reminder_days: Int = 3,
    val last_reminder_date: String? = null,
    val notes: String? = null,
    val acc_name: String? = null,
    val status: String = "upcoming",
    val days_until_due: Int = 0,
    val due_date_this_month: String? = null,
    val bill_date_this_month: String? = null,
    val paid_this_month: Boolean = false
)
