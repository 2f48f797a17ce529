/*
 * Click handler for one destination-account entry: it stores that account's id in toAccountId,
 * then collapses the destination menu through toAccExpanded.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState
import com.zalderel.finance.model.Account

internal class ToAccountItemSelect(
    private val account: Account,
    private val toAccountId: MutableState<Int>,
    private val toAccExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        toAccountId.value = account.id
        toAccExpanded.value = false
    }
}
