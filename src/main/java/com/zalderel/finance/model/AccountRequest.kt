package com.zalderel.finance.model

/**
 * A new account has no id; an edit sends the id of the account it changes.
 */
data class AccountRequest(
    val id: Int? = null,
    val name: String,
    val group: String,
    val currency: String,
    val balance: Double,
    val type: String,
    val isCreditCard: Boolean,
    val billDate: Int?,
    val creditLimit: Double?,
)
