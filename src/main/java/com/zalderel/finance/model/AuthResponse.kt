/*
 * Pairs a message and user with access and refresh token strings.
 */
package com.zalderel.finance.model

data class AuthResponse(
    val message:       String,
    val user:          User,
    val access_token:  String,
    val refresh_token: String
)
