package com.zalderel.finance.model

/** A savings target; target_date and note are optional. */
data class SavingsGoal(
    val id: Int,
    val name: String,
    val target_amount: Double = 0.0,
    val saved_amount: Double = 0.0,
    val currency: String = "BHD",
    val target_date: String? = null,
    val note: String? = null,
    val is_done: Int = 0,
    // The server words this note when a goal is done; the goal card shows it.
    val completion_note: String = "",
)
