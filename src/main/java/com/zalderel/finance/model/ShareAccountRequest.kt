/*
 * Pairs an account id with an email address to share with.
 */
package com.zalderel.finance.model

data class ShareAccountRequest(val account_id: Int, val email: String)
