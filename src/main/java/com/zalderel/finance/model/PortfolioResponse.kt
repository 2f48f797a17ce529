/*
 * Wraps a list of Holding values under a single portfolio property.
 */
package com.zalderel.finance.model

data class PortfolioResponse(
    val portfolio: List<Holding>
)
