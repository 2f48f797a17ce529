/*
 * Pairs a list of RecurringTransaction values with due_count, which defaults to 0.
 */
package com.zalderel.finance.model

data class RecurringResponse(
    val recurring: List<RecurringTransaction>,
    val due_count: Int = 0
)
