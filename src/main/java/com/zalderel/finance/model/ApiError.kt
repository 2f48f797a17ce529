package com.zalderel.finance.model

/** The JSON error body the server sends with a refusal. */
data class ApiError(val error: String? = null)
