/*
 * Hides the transaction detail dialog by setting the shared viewingTxn state to null.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState
import com.zalderel.finance.model.Transaction

// Dismisses the transaction detail dialog.
class CloseViewingAction(
    private val viewingTxn: MutableState<Transaction?>,
) : () -> Unit {
    override fun invoke() {
        viewingTxn.value = null
    }
}
