/*
 * Fills the source-account dropdown from shared states, checked in order. While accounts load, it
 * shows a single inert loading row. An empty list gives one row whose click only closes the menu.
 * Otherwise it shows one row per account.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.zalderel.finance.model.Account

internal class FromAccountMenuContent(
    private val accountsLoading: State<Boolean>,
    private val accounts: State<List<Account>>,
    private val accountExpanded: MutableState<Boolean>,
    private val type: MutableState<String>,
    private val accountId: MutableState<Int>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // Loading takes priority over the list, so any accounts already held stay hidden until
        // loading ends.
        if (accountsLoading.value) {
            DropdownMenuItem(
                text = { Text(loadingLabel) },
                onClick = NoOpLoadingItemClick
            )
        } else {
            if (accounts.value.isEmpty()) {
                DropdownMenuItem(
                    text = { Text(noAccountsLabel) },
                    onClick = FromAccountsEmptyDismiss(accountExpanded)
                )
            } else {
                // Each row reads type when composed, so its label shows the balance only for
                // transfers, and clicking it writes that account's id.
                for (account in accounts.value) {
                    DropdownMenuItem(
                        text = { FromAccountLabel(account, type)() },
                        onClick = FromAccountItemSelect(account, accountId, accountExpanded)
                    )
                }
            }
        }
    }
}
