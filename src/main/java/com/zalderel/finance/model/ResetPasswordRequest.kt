/*
 * Pairs a reset token with the new password.
 */
package com.zalderel.finance.model

data class ResetPasswordRequest(val token: String, val password: String)
