/*
 * Holds an id, from and to strings, and a rate defaulting to zero.
 */
package com.zalderel.finance.model

data class ExchangeRate(
    val id:       Int,
    val from_cur: String,
    val to_cur:   String,
    val rate:     Double = 0.0
)
