package com.zalderel.finance.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.zalderel.finance.model.Account

/**
 * Reads type on each composition, so labels switch format when the transaction type changes while
 * the menu shows.
 */
internal class FromAccountLabel(
    private val account: Account,
    private val type: MutableState<String>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The balance is only shown when picking the source account of a transfer.
        Text(
            if (type.value == "transfer")
                "${account.name} (${formatAmount(account.balance)} ${account.currency})"
            else "${account.name} (${account.currency})"
        )
    }
}
