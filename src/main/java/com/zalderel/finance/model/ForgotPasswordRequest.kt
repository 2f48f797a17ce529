package com.zalderel.finance.model

/** The e-mail that the reset link is sent to. */
data class ForgotPasswordRequest(val email: String)
