/*
 * Same fields as FixedAsset, except that id is nullable and notes default to an empty string
 * rather than null.
 */
package com.zalderel.finance.model

data class FixedAssetRequest(
    val id: Int? = null,
    val name: String = "",
    val category: String = "Other",
    val currency: String = "BHD",
    val purchase_value: Double = 0.0,
    val current_value: Double = 0.0,
    val purchase_date: String? = null,
    val status: String = "owned",
    val notes: String = ""
)
