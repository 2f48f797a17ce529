/*
 * Fields for one savings goal, where id and is_done stay null unless set and is_done is an Int.
 */
package com.zalderel.finance.model

data class GoalRequest(
    val id: Int? = null,
    val name: String = "",
    val target_amount: Double = 0.0,
    val saved_amount: Double = 0.0,
    val currency: String = "BHD",
    val target_date: String? = null,
    val note: String = "",
    val is_done: Int? = null
)
