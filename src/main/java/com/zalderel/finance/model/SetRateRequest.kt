package com.zalderel.finance.model

/** Exchange rate for a currency pair: from_cur to to_cur. */
data class SetRateRequest(val from_cur: String, val to_cur: String, val rate: Double)
