/*
 * Submits the add-account form by passing every field unchanged to viewModel.addAccount, then sets
 * showAddSheet to false so the sheet closes. The flag is cleared only after addAccount returns; if
 * that call throws, the sheet stays open.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class AddAccountSubmit(
    val viewModel: AccountsViewModel,
    val showAddSheet: MutableState<Boolean>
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
        viewModel.addAccount(name, group, currency, balance, type, flag, billDate, creditLimit)
        showAddSheet.value = false
    }
}
