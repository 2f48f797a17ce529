/*
 * Carries a required google_token, and device_info defaults to "Android" when omitted.
 */
package com.zalderel.finance.model

data class GoogleLoginRequest(
    val google_token: String,
    val device_info: String = "Android"
)
