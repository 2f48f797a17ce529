/*
 * Wraps a list of ExchangeRate values under a single rates property.
 */
package com.zalderel.finance.model

data class RatesResponse(
    val rates: List<ExchangeRate>
)
