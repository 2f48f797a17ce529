/*
 * Renders one account row in a lazy list, wiring its click to the account's id and name and
 * drawing a faint divider below it.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.zalderel.finance.model.Account

class AccountListItem(
    private val accounts: List<Account>,
    private val onAccountClick: (Int, String) -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val acc = accounts[index]
        // The lambda is kept across recompositions and rebuilt only when the callback or the
        // account changes.
        val clickHandler = remember(onAccountClick, acc) { { onAccountClick(acc.id, acc.name) } }
        AccountRowClickable(acc, clickHandler)
        // Only the last row gets no divider, so with 3 accounts only indices 0 and 1 draw one.
        if (index < accounts.size - 1) {
            HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outline.copy(alpha = 0.2f))
        }
    }
}
