package com.zalderel.finance.model

// ── Bills ────────────────────────────────────────────────────────────────────
data class BillsResponse(
    val bills: List<Bill>,
    val total_due: Double = 0.0,
    val total_overdue: Double = 0.0,
    val total_paid_this_month: Double = 0.0,
    val currency: String = "BHD"
)
