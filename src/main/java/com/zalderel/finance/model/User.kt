/*
 * Holds a user's identity and default currency; the avatar URL may be null and email_verified
 * defaults to false.
 */
package com.zalderel.finance.model

data class User(
    val id: Int,
    val name: String,
    val email: String,
    val default_currency: String,
    val avatar_url: String?,
    val email_verified: Boolean = false
)
