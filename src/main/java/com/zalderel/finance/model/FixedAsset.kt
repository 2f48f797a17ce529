/*
 * Immutable record of one asset, keeping its purchase and current values, status, and an optional
 * date and notes.
 */
package com.zalderel.finance.model

data class FixedAsset(
    val id: Int,
    val name: String,
    val category: String = "Other",
    val currency: String = "BHD",
    val purchase_value: Double = 0.0,
    val current_value: Double = 0.0,
    val purchase_date: String? = null,
    val status: String = "owned",
    val notes: String? = null,
)
