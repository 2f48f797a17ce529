/*
 * Reads each add-transaction form field from its MutableState and passes them all to
 * AddTxnViewModel.saveTransaction in one call.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.text.toDoubleOrNull

internal fun saveTransactionAction(
    viewModel: AddTxnViewModel,
    type: MutableState<String>,
    amount: MutableState<String>,
    currency: MutableState<String>,
    accountId: MutableState<Int>,
    toAccountId: MutableState<Int>,
    category: MutableState<String>,
    note: MutableState<String>,
    tags: MutableState<String>,
    txnDate: MutableState<String>
) {
    // Amount text that does not parse, such as "" or "12,5", is sent as 0.0. toAccountId is sent
    // only when type is exactly "transfer", otherwise null.
    viewModel.saveTransaction(
        type = type.value,
        amount = amount.value.toDoubleOrNull() ?: 0.0,
        currency = currency.value,
        accountId = accountId.value,
        toAccountId = if (type.value == "transfer") toAccountId.value else null,
        category = category.value,
        note = note.value,
        tags = tags.value,
        txnDate = txnDate.value
    )
}
