/*
 * Carries a refresh token as the single value of a refresh request.
 */
package com.zalderel.finance.model

data class RefreshRequest(val refresh_token: String)
