/*
 * Saves the edit form by taking the account being edited from editingAccount and passing its id
 * with the new values to viewModel.editAccount. It then clears editingAccount.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState
import com.zalderel.finance.model.Account

internal class EditAccountSubmit(
    val viewModel: AccountsViewModel,
    val editingAccount: MutableState<Account?>
) : (String, String, String, Double, String, Boolean, Int?, Double?) -> Unit {

    override fun invoke(
        name: String,
        group: String,
        currency: String,
        balance: Double,
        type: String,
        flag: Boolean,
        billDate: Int?,
        creditLimit: Double?
    ) {
        // The !! needs EditAccountAction to have run first; if the state is already null, this
        // throws a NullPointerException.
        val account = editingAccount.value!!
        viewModel.editAccount(account.id, name, group, currency, balance, type, flag, billDate, creditLimit)
        editingAccount.value = null
    }
}
