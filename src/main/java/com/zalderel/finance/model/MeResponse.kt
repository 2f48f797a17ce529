/*
 * Wraps a single User as the only content of the response.
 */
package com.zalderel.finance.model

data class MeResponse(
    val user: User
)
