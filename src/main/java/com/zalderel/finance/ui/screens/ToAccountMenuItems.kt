/*
 * Renders dropdown items for every account except the one whose id is in accountId; a click stores
 * the chosen id in toAccountId and then clears toAccExpanded.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.zalderel.finance.model.Account

internal class ToAccountMenuItems(
    private val accounts: List<Account>,
    private val accountId: MutableState<Int>,
    private val toAccountId: MutableState<Int>,
    private val toAccExpanded: MutableState<Boolean>,
) {
    @Composable operator fun ColumnScope.invoke() {
        // The filter reads accountId during composition, so a change to it re-filters the list:
        // ids 1, 2 and 3 with accountId 2 give items for 1 and 3.
        accounts.filter { it.id != accountId.value }.forEach { acc ->
            DropdownMenuItem(
                text = { Text("${acc.name} (${acc.currency})") },
                onClick = {
                    toAccountId.value = acc.id
                    toAccExpanded.value = false
                }
            )
        }
    }
}
