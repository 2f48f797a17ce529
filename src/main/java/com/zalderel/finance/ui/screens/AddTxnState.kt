/*
 * Tracks a transaction save: whether it is running, has finished, or failed with a message.
 */
package com.zalderel.finance.ui.screens

data class AddTxnState(
    val loading: Boolean = false,
    val saved: Boolean = false,
    val error: String? = null
)
