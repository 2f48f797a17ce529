/*
 * Lists every account except the one in accountId, so the source account cannot be picked as its
 * own target. Picking an item writes that account's id into toAccountId and sets toAccExpanded to
 * false to close the menu.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.zalderel.finance.model.Account

@Composable
fun ColumnScope.AccountDropdownContent(
    accounts: State<List<Account>>,
    accountId: MutableState<Int>,
    toAccountId: MutableState<Int>,
    toAccExpanded: MutableState<Boolean>
) {
    val accountsState = accounts
    val accountIdState = accountId
    val toAccountIdState = toAccountId
    val toAccExpandedState = toAccExpanded
    // The source account cannot also be the transfer target
    accountsState.value.filter { it.id != accountIdState.value }.forEach { account ->
        val onClick = remember(account) {
            {
                // The remembered lambda is keyed on the account, so it is only rebuilt when that
                // account value changes.
                toAccountIdState.value = account.id
                toAccExpandedState.value = false
            }
        }
        // An empty list, or one holding only the source account, shows no items.
        DropdownMenuItem(
            text = { Text(account.name) },
            onClick = onClick
        )
    }
}
