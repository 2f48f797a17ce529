/*
 * Holds one transaction: date, type, an amount in its own currency plus a separate amount_bhd
 * figure, and optional source and destination accounts.
 */
package com.zalderel.finance.model

data class Transaction(
    val id:           Int,
    val txn_date:     String,
    val type:         String,
    val amount:       Double  = 0.0,
    val currency:     String,
    val amount_bhd:   Double  = 0.0,
    val account_id:   Int?,
    val to_account_id:Int?,
    val category:     String?,
    val subcategory:  String?,
    val note:         String?,
    val tags:         String?  = null,
    val source:       String?,
    val acc_name:     String?  = null,
    val to_acc_name:  String?  = null,
)
