/*
 * Carries either a message or an error text; both default to null.
 */
package com.zalderel.finance.model

data class SimpleResponse(
    val message: String? = null,
    val error:   String? = null,
)
