/*
 * Names the item to mark paid by id, with create_transaction set to 1 unless overridden.
 */
package com.zalderel.finance.model

data class MarkPaidRequest(
    val id: Int,
    val paid_date: String = "",
    val create_transaction: Int = 1
)
