/*
 * Carries login credentials, with device_info set to "Android" unless the caller supplies another.
 */
package com.zalderel.finance.model

data class LoginRequest(
    val email: String,
    val password: String,
    val device_info: String = "Android"
)
