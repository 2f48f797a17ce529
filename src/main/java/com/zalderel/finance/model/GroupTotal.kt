/*
 * Bundles assets, liabilities and net amounts, each zero unless given.
 */
package com.zalderel.finance.model

data class GroupTotal(
    val assets: Double = 0.0,
    val liabilities: Double = 0.0,
    val net: Double = 0.0
)
