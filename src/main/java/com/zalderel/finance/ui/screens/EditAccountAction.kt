package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState
import com.zalderel.finance.model.Account
import kotlin.jvm.internal.Lambda

internal class EditAccountAction(
    val account: Account,
    val editingAccount: MutableState<Account?>
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        // A non-null value marks this account as the one being edited.
        editingAccount.value = account
    }
}
