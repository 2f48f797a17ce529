package com.zalderel.finance.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.model.Account
import com.zalderel.finance.model.FamilyLinkRequest
import com.zalderel.finance.model.FamilyMember
import com.zalderel.finance.model.SharedAccount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Üye bağlama aksiyonu
internal class FamilyLinkAction(
    private val accounts: MutableState<List<Account>>,
    private val context: Context,
    private val email: MutableState<String>,
    private val loading: MutableState<Boolean>,
    private val members: MutableState<List<FamilyMember>>,
    private val scope: CoroutineScope,
    private val shared: MutableState<List<SharedAccount>>,
    private val showLinkDialog: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        // The email is trimmed before sending. Only on success is the dialog closed and the whole
        // screen reloaded. On a failed response or an exception, the dialog stays open so the
        // entry can be retried; a failed response shows the server's reason. An exception without
        // a message falls back to the network error text.
        scope.launch { try { val r = ApiClient.instance.linkFamilyMember(TokenManager.authHeader, FamilyLinkRequest(email.value.trim())); if (r.isSuccessful) { Toast.makeText(context, context.getString(R.string.member_linked), Toast.LENGTH_SHORT).show(); showLinkDialog.value = false; familyScreenLoad(scope, context, loading, members, shared, accounts) } else Toast.makeText(context, context.getString(R.string.link_member_failed, familyErrorReason(r)), Toast.LENGTH_SHORT).show() } catch (e: Exception) { Toast.makeText(context, e.message ?: context.getString(R.string.error_network), Toast.LENGTH_SHORT).show() } }
    }
}
