/*
 * Pairs a new access token with a replacement refresh token.
 */
package com.zalderel.finance.model

data class RefreshResponse(val access_token: String, val refresh_token: String)
