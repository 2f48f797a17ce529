/*
 * Holds a profile update; only email is optional, defaulting to an empty string.
 */
package com.zalderel.finance.model

data class UpdateProfileRequest(val name: String, val email: String = "", val default_currency: String)
