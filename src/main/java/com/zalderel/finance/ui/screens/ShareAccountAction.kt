/*
 * Runs an account-share request as a no-argument callback. It launches a coroutine in the given
 * scope and sends the auth header plus the selected account id and the trimmed email. It reports
 * the result with a toast. On success it closes the share dialog and calls familyScreenLoad with
 * the loading, members, shared and accounts state holders; on a refused response or a thrown
 * exception it only shows a toast.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.model.Account
import com.zalderel.finance.model.FamilyMember
import com.zalderel.finance.model.ShareAccountRequest
import com.zalderel.finance.model.SharedAccount

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ShareAccountAction(private val scope: CoroutineScope, private val context: Context, private val selectedAccount: MutableState<Int>, private val email: MutableState<String>, private val showShareDialog: MutableState<Boolean>, private val loading: MutableState<Boolean>, private val members: MutableState<List<FamilyMember>>, private val shared: MutableState<List<SharedAccount>>, private val accounts: MutableState<List<Account>>) : () -> Unit {
    override fun invoke() {
        scope.launch {
            try {
                val resp = ApiClient.instance.shareAccount(TokenManager.getAuthHeader(), ShareAccountRequest(account_id = getSelectedAccount(selectedAccount), email = getEmail(email).trim()))
                if (resp.isSuccessful) {
                    Toast.makeText(context, context.getString(R.string.account_shared), Toast.LENGTH_SHORT).show()
                    setShowShareDialog(showShareDialog, false)
                    // Refresh members, shared accounts and accounts after a successful share
                    familyScreenLoad(scope, context, loading, members, shared, accounts)
                } else {
                    // The server's reason is read from the error body, so the user learns why
                    // the share was refused.
                    Toast.makeText(context, context.getString(R.string.failed_prefix, familyErrorReason(resp)), Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Network and other exceptions land here, and the dialog is left open. The toast
                // shows the exception message, or the network-error string when that message is
                // null.
                Toast.makeText(context, e.message ?: context.getString(R.string.error_network), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
