/*
 * Label for a destination-account row; unlike the source label, it always includes the formatted
 * balance, whatever the transaction type.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.zalderel.finance.model.Account

internal class ToAccountLabel(
    private val account: Account
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("${account.name} (${formatAmount(account.balance)} ${account.currency})")
    }
}
