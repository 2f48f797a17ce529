/*
 * Groups name, email and password for registration; device_info defaults to "Android".
 */
package com.zalderel.finance.model

data class RegisterRequest(
    val name: String,
    val email: String,
    val password: String,
    val device_info: String = "Android"
)
