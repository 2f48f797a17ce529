package com.zalderel.finance.model

/** An account shared by its owner. */
data class SharedAccount(
    val account_id: Int,
    val name: String = "",
    val group_name: String? = null,
    val currency: String = "BHD",
    val balance: Double = 0.0,
    val type: String = "asset",
    val owner_name: String = "",
    val owner_email: String = "",
)
