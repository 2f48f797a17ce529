/*
 * Click handler for one source-account dropdown entry: it stores that account's id in the shared
 * accountId state, then closes the menu.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState
import com.zalderel.finance.model.Account

internal class FromAccountItemSelect(
    private val account: Account,
    private val accountId: MutableState<Int>,
    private val accountExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        accountId.value = account.id
        accountExpanded.value = false
    }
}
