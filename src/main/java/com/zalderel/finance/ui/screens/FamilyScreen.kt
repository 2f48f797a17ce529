/*
 * Shows the user's family teammates and the accounts they share with the user, with dialogs to
 * link a teammate, share or unshare one of the user's accounts, and remove a member. FamilyScreen
 * creates the state holders for the three lists, the loading flag and the dialog flags, and passes
 * them down to the helpers and item composables. Each successful change calls familyScreenLoad,
 * which fetches the three lists again and sets loading while it runs. Failures appear as toasts,
 * and familyErrorReason turns a refused response into a readable cause. Every request carries
 * TokenManager.authHeader.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.model.Account
import com.zalderel.finance.model.ApiError
import com.zalderel.finance.model.FamilyMember
import com.zalderel.finance.model.FamilyUnlinkRequest
import com.zalderel.finance.model.ShareAccountRequest
import com.zalderel.finance.model.SharedAccount
import com.zalderel.finance.ui.theme.ZalderelGray
import com.zalderel.finance.ui.theme.ZalderelRed
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FamilyScreen(onBack: () -> Unit) {
    // The helpers use this context for toasts and getString after their request finishes, so they
    // receive it as a parameter.
    val context = LocalContext.current
    // Dispatchers.Main keeps the toasts and state writes after each request on the main thread,
    // whichever dispatcher the composition's effects use (a test's resumes on the HTTP threads).
    val scope = rememberCoroutineScope { Dispatchers.Main }
    // The three lists start empty. Only familyScreenLoad replaces them, and only when the matching
    // request succeeds, so a failed request leaves the previous list on screen.
    val members = remember { mutableStateOf(listOf<FamilyMember>()) }
    val shared = remember { mutableStateOf(listOf<SharedAccount>()) }
    val accounts = remember { mutableStateOf(listOf<Account>()) }
    // Loading starts as true, so the first frame shows the spinner instead of empty lists while
    // the LaunchedEffect load is still pending.
    val loading = remember { mutableStateOf(true) }
    // The list buttons raise these flags. Dismissing a dialog or a successful request clears them.
    val showLinkDialog = remember { mutableStateOf(false) }
    val showShareDialog = remember { mutableStateOf(false) }

    // The loading itself is familyScreenLoad, which the link and share actions call too.
    fun load() {
        // All state holders are passed by reference, so a reload updates the same MutableStates
        // that this composition reads.
        familyScreenLoad(scope, context, loading, members, shared, accounts)
    }

    // The Unit key runs the first load once, when the screen enters composition, and not on
    // recomposition. Later loads come only from the link, share, unshare and remove actions.
    LaunchedEffect(Unit) { load() }

    Scaffold(topBar = { TopAppBar(title = { Text(stringResource(R.string.family_teammates)) }, navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, stringResource(R.string.back)) } }) }) { padding ->
        Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).padding(padding)) {
            // While loading is true, the whole LazyColumn leaves composition. State remembered
            // inside its items, such as a card's confirmRemove, starts fresh after each reload.
            if (loading.value) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            } else {
                // The items appear in order: the own-accounts header card first, then whatever
                // FamilyScreenLazyContent adds to this same LazyListScope.
                LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
                    item {
                        ZalderelCard {
                            Text(stringResource(R.string.family_my_accounts), fontWeight = FontWeight.Bold)
                            Text(stringResource(R.string.family_sync_note), style = MaterialTheme.typography.bodySmall, color = ZalderelGray)
                        }
                    }

                    // The link button, the members and the accounts shared with me follow the
                    // header, built by the fragment from the same state holders.
                    FamilyScreenLazyContent(
                        accounts = accounts,
                        context = context,
                        loading = loading,
                        members = members,
                        scope = scope,
                        showLinkDialog = showLinkDialog,
                        showShareDialog = showShareDialog,
                        shared = shared,
                    ).invoke(this)
                }
            }
        }
    }

    // The e-mail is remembered inside this if block, so it leaves composition when the dialog
    // closes. Reopening the dialog starts from an empty field.
    if (showLinkDialog.value) {
        val email = remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = DismissLinkDialogAction(showLinkDialog),
            confirmButton = { TextButton(onClick = FamilyLinkAction(accounts = accounts, context = context, email = email, loading = loading, members = members, scope = scope, shared = shared, showLinkDialog = showLinkDialog)) { Text(stringResource(R.string.link_account)) } },
            dismissButton = { TextButton(onClick = { showLinkDialog.value = false }) { Text(stringResource(R.string.cancel)) } },
            title = { Text(stringResource(R.string.link_account)) },
            text = { OutlinedTextField(value = email.value, onValueChange = { email.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.email_or_phone)) }, singleLine = true) }
        )
    }

    // As with the link dialog, the e-mail, the selection and the menu state are dropped when the
    // dialog closes and rebuilt when it opens.
    if (showShareDialog.value) {
        val email = remember { mutableStateOf("") }
        // The initial value is computed once, when the dialog opens: the first own account's id,
        // or 0 when there are no accounts. Both the share and unshare buttons treat 0 as "nothing
        // chosen" and return without a request. With an empty accounts list, neither button does
        // anything.
        val selectedAccount = remember { mutableStateOf(accounts.value.firstOrNull()?.id ?: 0) }
        val accExpanded = remember { mutableStateOf(false) }
        AlertDialog(
            onDismissRequest = { showShareDialog.value = false },
            confirmButton = { TextButton(onClick = {
                if (selectedAccount.value == 0) return@TextButton
                ShareAccountAction(scope, context, selectedAccount, email, showShareDialog, loading, members, shared, accounts).invoke()
            }) { Text(stringResource(R.string.share)) } },
            dismissButton = { TextButton(onClick = { showShareDialog.value = false }) { Text(stringResource(R.string.cancel)) } },
            title = { Text(stringResource(R.string.share_account)) },
            text = {
                Column {
                    ExposedDropdownMenuBox(expanded = accExpanded.value, onExpandedChange = { accExpanded.value = it }) {
                        // When no account has the selected id, for example 0 with an empty list,
                        // the anchor shows the fixed text "Select account".
                        val selectedAccountName = accounts.value.firstOrNull { a -> a.id == selectedAccount.value }?.name ?: "Select account"
                        Text(selectedAccountName, modifier = Modifier.fillMaxWidth().menuAnchor().border(1.dp, ZalderelGray, RoundedCornerShape(8.dp)).padding(12.dp))
                        ExposedDropdownMenu(expanded = accExpanded.value, onDismissRequest = { accExpanded.value = false }) {
                            // Picking an item stores its id and closes the menu. The dialog's
                            // buttons then send that id as account_id.
                            accounts.value.forEach { a -> DropdownMenuItem(text = { Text(a.name) }, onClick = { selectedAccount.value = a.id; accExpanded.value = false }) }
                        }
                    }
                    Spacer(Modifier.height(10.dp))
                    OutlinedTextField(value = email.value, onValueChange = EmailChangeHandler(email), modifier = Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.email)) }, singleLine = true)
                    // Unsharing names the same account and e-mail as sharing does, so it lives in
                    // the same dialog.
                    TextButton(onClick = {
                        if (selectedAccount.value == 0) return@TextButton
                        unshareFamilyAccount(scope, context, selectedAccount, email, showShareDialog, loading, members, shared, accounts)
                    }) { Text(stringResource(R.string.unshare)) }
                }
            }
        )
    }
}

// Loads teammates, shared accounts and own accounts one after another
internal fun familyScreenLoad(
    scope: CoroutineScope,
    context: Context,
    loading: MutableState<Boolean>,
    members: MutableState<List<FamilyMember>>,
    shared: MutableState<List<SharedAccount>>,
    accounts: MutableState<List<Account>>,
) {
    // The three requests run one after another inside one coroutine. A failed response for one
    // list is skipped without a toast. A thrown exception skips the requests after it, leaving
    // their lists unchanged, and shows a single toast.
    scope.launch {
        loading.value = true
        try {
            val m = ApiClient.instance.getFamilyMembers(TokenManager.authHeader)
            // A success with a null body, or a null members field, clears the list to empty rather
            // than keeping the old one.
            if (m.isSuccessful) members.value = m.body()?.members ?: emptyList()
            val s = ApiClient.instance.getSharedAccounts(TokenManager.authHeader)
            if (s.isSuccessful) shared.value = s.body()?.shared ?: emptyList()
            val a = ApiClient.instance.getAccounts(TokenManager.authHeader)
            if (a.isSuccessful) accounts.value = a.body()?.accounts ?: emptyList()
        } catch (e: Exception) {
            Toast.makeText(context, e.message ?: context.getString(R.string.error_network), Toast.LENGTH_SHORT).show()
        }
        // This runs after both a finished try and a caught exception, so the spinner goes away in
        // either case.
        loading.value = false
    }
}

/**
 * The server's reason for refusing a request, read from its JSON error body (ApiError). When the
 * body says nothing usable, the HTTP status code stands in, so a message always names a cause.
 */
internal fun familyErrorReason(resp: Response<*>): String {
    // The error body is read as JSON into ApiError. A missing body, a
    // parse failure or a null error field all give null here, which falls
    // back to the status code below.
    val err = try { Gson().fromJson(resp.errorBody()?.string(), ApiError::class.java)?.error } catch (e: Exception) { null }
    // Example: a 403 whose body parses with error set to a text gives that text. A 500 with an
    // empty or non-JSON body gives "500".
    return err ?: resp.code().toString()
}

/**
 * unshareFamilyAccount reads and writes the share dialog's state through these accessors.
 */
internal fun getSelectedAccount(selectedAccount: MutableState<Int>): Int = selectedAccount.value

internal fun getEmail(email: MutableState<String>): String = email.value

internal fun setEmail(email: MutableState<String>, value: String) {
    email.value = value
}

internal fun setShowShareDialog(showShareDialog: MutableState<Boolean>, value: Boolean) {
    showShareDialog.value = value
}

/**
 * Stops sharing the chosen account with the e-mail typed in the share dialog. It sends the same
 * request as sharing, to the unshare path; on success the dialog closes and the screen reloads,
 * and a refusal keeps the dialog open with the server's reason.
 */
private fun unshareFamilyAccount(
    scope: CoroutineScope,
    context: Context,
    selectedAccount: MutableState<Int>,
    email: MutableState<String>,
    showShareDialog: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    members: MutableState<List<FamilyMember>>,
    shared: MutableState<List<SharedAccount>>,
    accounts: MutableState<List<Account>>,
) {
    // The dialog stays open while the request runs and after a refusal, so the user can correct
    // the e-mail or account and try again.
    scope.launch {
        try {
            // The e-mail is trimmed, so spaces typed around it are not sent to the server.
            val resp = ApiClient.instance.unshareAccount(TokenManager.authHeader, ShareAccountRequest(account_id = getSelectedAccount(selectedAccount), email = getEmail(email).trim()))
            if (resp.isSuccessful) {
                Toast.makeText(context, context.getString(R.string.account_unshared), Toast.LENGTH_SHORT).show()
                setShowShareDialog(showShareDialog, false)
                // The reload launches its own coroutine in the same scope, so this coroutine ends
                // as soon as that coroutine has started. The dialog is already closed before the
                // list is swapped for the spinner.
                familyScreenLoad(scope, context, loading, members, shared, accounts)
            } else {
                Toast.makeText(context, context.getString(R.string.failed_prefix, familyErrorReason(resp)), Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Toast.makeText(context, e.message ?: context.getString(R.string.error_network), Toast.LENGTH_SHORT).show()
        }
    }
}

/** The button at the top of the list that opens the link dialog. */
@Composable
internal fun LinkButtonItem(showLinkDialog: MutableState<Boolean>) {
    // This only raises the flag. FamilyScreen draws the link dialog when it sees the flag.
    TextButton(onClick = { showLinkDialog.value = true }) { Text(stringResource(R.string.link_account)) }
}

/** Shown instead of member cards while nobody is linked yet. */
@Composable
internal fun EmptyMembersItem(showLinkDialog: MutableState<Boolean>) {
    // The button below opens the same link dialog as LinkButtonItem, through the same flag.
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(stringResource(R.string.no_family_yet), fontWeight = FontWeight.Bold, fontSize = 16.sp)
        Text(stringResource(R.string.no_family_tagline), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp, textAlign = TextAlign.Center)
        TextButton(onClick = { showLinkDialog.value = true }) { Text(stringResource(R.string.add_first_member)) }
    }
}

/**
 * One member's card: name, e-mail and a remove button. Removing asks first, then unlinks the
 * member and reloads the screen, which is why the card gets every state holder.
 */
@Composable
internal fun FamilyMemberCardContent(
    accounts: MutableState<List<Account>>,
    context: Context,
    loading: MutableState<Boolean>,
    member: FamilyMember,
    members: MutableState<List<FamilyMember>>,
    scope: CoroutineScope,
    shared: MutableState<List<SharedAccount>>,
) {
    // The remove button only raises this per-card flag. The unlink request is sent only after the
    // dialog's confirm button is pressed.
    val confirmRemove = remember { mutableStateOf(false) }
    Row(modifier = Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text(member.name, fontWeight = FontWeight.SemiBold)
            Text(member.email, style = MaterialTheme.typography.bodySmall, color = ZalderelGray)
        }
        TextButton(onClick = { confirmRemove.value = true }) { Text(stringResource(R.string.remove_member), color = ZalderelRed) }
    }
    if (confirmRemove.value) {
        // The confirm handler lowers the flag before launching the request, so the dialog closes
        // at once instead of staying up during the call.
        AlertDialog(
            onDismissRequest = { confirmRemove.value = false },
            confirmButton = { TextButton(onClick = {
                confirmRemove.value = false
                scope.launch {
                    try {
                        // The server identifies the member only by member.id.
                        val resp = ApiClient.instance.unlinkFamilyMember(TokenManager.authHeader, FamilyUnlinkRequest(member.id))
                        if (resp.isSuccessful) {
                            Toast.makeText(context, context.getString(R.string.member_removed), Toast.LENGTH_SHORT).show()
                            // After a success the list reloads from the server and is not edited
                            // locally. After a refusal or an exception the card stays, and a toast
                            // shows the cause.
                            familyScreenLoad(scope, context, loading, members, shared, accounts)
                        } else {
                            Toast.makeText(context, context.getString(R.string.failed_prefix, familyErrorReason(resp)), Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        Toast.makeText(context, e.message ?: context.getString(R.string.error_network), Toast.LENGTH_SHORT).show()
                    }
                }
            }) { Text(stringResource(R.string.remove_member), color = ZalderelRed) } },
            dismissButton = { TextButton(onClick = { confirmRemove.value = false }) { Text(stringResource(R.string.cancel)) } },
            title = { Text(member.name) },
            text = { Text(stringResource(R.string.confirm_remove_member)) }
        )
    }
}

/**
 * Heads the shared-accounts section. Sharing needs someone to share with, so its button waits
 * for the first member.
 */
@Composable
internal fun MembersHeaderItem(members: MutableState<List<FamilyMember>>, showShareDialog: MutableState<Boolean>) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(R.string.shared_accounts), fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
        // With an empty members list the share button is hidden, so the share dialog cannot be
        // opened from here.
        if (members.value.isNotEmpty())
            TextButton(onClick = { showShareDialog.value = true }) { Text(stringResource(R.string.share)) }
    }
}

/** One account a member shares with me: its name, its owner and its balance. */
@Composable
internal fun SharedAccountCardContent(context: Context, sa: SharedAccount) {
    Row(modifier = Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text(sa.name, fontWeight = FontWeight.SemiBold)
            // The owner's name can be empty, so the e-mail stands in for it.
            Text(context.getString(R.string.owned_by, sa.owner_name.ifEmpty { sa.owner_email }), style = MaterialTheme.typography.bodySmall, color = ZalderelGray)
        }
        // The amount is formatted by formatAmount, and the currency field follows it after a
        // space, as the server returned it.
        Text("${formatAmount(sa.balance)} ${sa.currency}", fontWeight = FontWeight.Bold)
    }
}
