/*
 * Renders one dropdown item per account inside a column scope; a click stores that account's id in
 * the shared accountId state and then clears accountExpanded.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.zalderel.finance.model.Account

internal class AccountMenuItems(
    private val accounts: List<Account>,
    private val accountId: MutableState<Int>,
    private val accountExpanded: MutableState<Boolean>,
) {
    @Composable operator fun ColumnScope.invoke() {
        // An empty list yields no items, and each label is the name followed by the currency in
        // parentheses, like "Cash (EUR)".
        accounts.forEach { acc ->
            DropdownMenuItem(
                text = { Text("${acc.name} (${acc.currency})") },
                onClick = {
                    accountId.value = acc.id
                    accountExpanded.value = false
                }
            )
        }
    }
}
