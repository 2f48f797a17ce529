/*
 * Bundles accounts, their string-keyed grouping and totals; every field after grouped has a
 * default: empty, zero, or BHD.
 */
package com.zalderel.finance.model

data class AccountsResponse(
    val accounts:           List<Account>,
    val grouped:            Map<String, List<Account>>,
    val group_totals:       Map<String, GroupTotal> = emptyMap(),
    val total_assets:       Double = 0.0,
    val total_liabilities:  Double = 0.0,
    val net_worth:          Double = 0.0,
    val currency:           String = "BHD"
)
