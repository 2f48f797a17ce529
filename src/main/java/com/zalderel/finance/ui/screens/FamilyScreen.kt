package com.zalderel.finance.ui.screens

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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.model.Account
import com.zalderel.finance.model.ApiError
import com.zalderel.finance.model.FamilyMember
import com.zalderel.finance.model.LinkFamilyMemberRequest
import com.zalderel.finance.model.ShareAccountRequest
import com.zalderel.finance.model.SharedAccount
import com.google.gson.Gson
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FamilyScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val members = remember { mutableStateOf(listOf<FamilyMember>()) }
    val shared = remember { mutableStateOf(listOf<SharedAccount>()) }
    val accounts = remember { mutableStateOf(listOf<Account>()) }
    val loading = remember { mutableStateOf(true) }
    val showLinkDialog = remember { mutableStateOf(false) }
    val showShareDialog = remember { mutableStateOf(false) }

    // Loads teammates, shared accounts and own accounts one after another
    fun load() {
        // The three requests run one after another. If any call throws, the remaining calls are
        // skipped and their lists keep their previous values. A response that is not successful
        // also leaves its list unchanged, so stale data can stay on screen without a message.
        scope.launch {
            loading.value = true
            try {
                val m = ApiClient.instance.getFamilyMembers(TokenManager.authHeader)
                // A successful response with a null body clears the list rather than keeping the
                // old members.
                if (m.isSuccessful) members.value = m.body()?.members ?: emptyList()
                val s = ApiClient.instance.getSharedAccounts(TokenManager.authHeader)
                if (s.isSuccessful) shared.value = s.body()?.shared ?: emptyList()
                val a = ApiClient.instance.getAccounts(TokenManager.authHeader)
                if (a.isSuccessful) accounts.value = a.body()?.accounts ?: emptyList()
            } catch (e: Exception) {
                // When the exception has no message, the toast uses the network error string
                // instead.
                Toast.makeText(context, e.message ?: context.getString(R.string.error_network), Toast.LENGTH_SHORT).show()
            }
            // This runs after both the success and the catch paths, so the spinner always clears
            // once the coroutine finishes without being cancelled.
            loading.value = false
        }
    }

    // The Unit key makes this run once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { load() }

    Scaffold(topBar = { TopAppBar(title = { Text(stringResource(R.string.family_teammates)) }, navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, stringResource(R.string.back)) } }) }) { padding ->
        Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).padding(padding)) {
            if (loading.value) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            } else {
                LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
                    item {
                        ZalderelCard {
                            Text(stringResource(R.string.family_my_accounts), fontWeight = FontWeight.Bold)
                            Text(stringResource(R.string.family_sync_note), style = MaterialTheme.typography.bodySmall, color = ZalderelGray)
                        }
                    }

                    item {
                        ZalderelCard {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(stringResource(R.string.family_teammates), fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                                TextButton(onClick = { showLinkDialog.value = true }) { Text(stringResource(R.string.link_account)) }
                            }
                            if (members.value.isEmpty()) Text(stringResource(R.string.no_teammates), style = MaterialTheme.typography.bodySmall, color = ZalderelGray)
                            else members.value.forEach { mm ->
                                Column(modifier = Modifier.padding(vertical = 6.dp)) {
                                    // A member without an avatar is shown with a default person
                                    // emoji.
                                    Text("${mm.avatar ?: "👤"} ${mm.name}", fontWeight = FontWeight.SemiBold)
                                    Text(mm.email, style = MaterialTheme.typography.bodySmall, color = ZalderelGray)
                                    Text("${mm.txnCount} transactions • ${mm.accountCount} accounts", style = MaterialTheme.typography.bodySmall)
                                }
                            }
                        }
                    }

                    item {
                        ZalderelCard {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text("Shared accounts", fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                                TextButton(onClick = { showShareDialog.value = true }) { Text(stringResource(R.string.share)) }
                            }
                            // Each amount is formatted to two decimals with the device's default
                            // locale, so 12.5 shows as "12.50". Locales that use a comma decimal
                            // separator show "12,50".
                            if (shared.value.isEmpty()) Text(stringResource(R.string.no_shared), style = MaterialTheme.typography.bodySmall, color = ZalderelGray)
                            else shared.value.forEach { s -> Text("${s.accountName} → ${s.sharedWithEmail} ($${String.format("%.2f", s.amount)})", style = MaterialTheme.typography.bodySmall) }
                        }
                    }

                    item {
                        ZalderelCard {
                            Text("How to add a teammate", fontWeight = FontWeight.Bold)
                            Text("1. Enter your teammate's email or phone below", style = MaterialTheme.typography.bodySmall)
                            Text("2. They will be linked to your account instantly", style = MaterialTheme.typography.bodySmall)
                            Text("3. Use 'Shared accounts' to log what each person owes", style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
            }
        }
    }

    if (showLinkDialog.value) {
        // This is remembered inside the conditional, so the field starts empty on every open of
        // the dialog.
        val email = remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { showLinkDialog.value = false },
            confirmButton = { TextButton(onClick = {
                scope.launch {
                    try {
                        val resp = ApiClient.instance.linkFamilyMember(TokenManager.authHeader, LinkFamilyMemberRequest(email.value))
                        if (resp.isSuccessful) {
                            val m = resp.body()?.member
                            Toast.makeText(context, if (m != null) "Added ${m.name}" else "Added", Toast.LENGTH_SHORT).show()
                            showLinkDialog.value = false
                            // This reloads every section and sets loading back to true, so the
                            // whole list is replaced by the spinner until all three requests
                            // finish.
                            load()
                        } else Toast.makeText(context, "Failed to link", Toast.LENGTH_SHORT).show()
                    } catch (e: Exception) { Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show() }
                }
            }) { Text(stringResource(R.string.link_account)) } },
            dismissButton = { TextButton(onClick = { showLinkDialog.value = false }) { Text(stringResource(R.string.cancel)) } },
            title = { Text(stringResource(R.string.link_account)) },
            text = { OutlinedTextField(value = email.value, onValueChange = { email.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.email_or_phone)) }, singleLine = true) }
        )
    }

    if (showShareDialog.value) {
        val email = remember { mutableStateOf("") }
        // The selection defaults to the first account's id, or 0 when there are no accounts. The
        // confirm button treats 0 as "nothing selected" and sends no request. This state is
        // remembered inside the if block, so it resets every time the dialog reopens.
        val selectedAccount = remember { mutableStateOf(accounts.value.firstOrNull()?.id ?: 0) }
        val accExpanded = remember { mutableStateOf(false) }
        AlertDialog(
            onDismissRequest = { showShareDialog.value = false },
            confirmButton = { TextButton(onClick = {
                if (selectedAccount.value == 0) return@TextButton
                scope.launch {
                    try {
                        val resp = ApiClient.instance.shareAccount(TokenManager.authHeader, ShareAccountRequest(selectedAccount.value, email.value))
                        if (resp.isSuccessful) {
                            // The dialog is closed first. The refresh then runs in its own
                            // coroutine, so the toast shows without waiting for the reload.
                            showShareDialog.value = false
                            load()
                            Toast.makeText(context, "Shared", Toast.LENGTH_SHORT).show()
                        } else {
                            // The error body is read as JSON into ApiError. A missing body, a
                            // parse failure or a null error field all give null here, which falls
                            // back to the generic message below.
                            val err = try { Gson().fromJson(resp.errorBody()?.string(), ApiError::class.java)?.error } catch (e: Exception) { null }
                            Toast.makeText(context, err ?: "Failed to share", Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) { Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show() }
                }
            }) { Text(stringResource(R.string.share)) } },
            dismissButton = { TextButton(onClick = { showShareDialog.value = false }) { Text(stringResource(R.string.cancel)) } },
            title = { Text(stringResource(R.string.share_account)) },
            text = {
                Column {
                    ExposedDropdownMenuBox(expanded = accExpanded.value, onExpandedChange = { accExpanded.value = it }) {
                        // If the selected id matches no account, which is always the case for the
                        // 0 default, the placeholder text is shown instead.
                        val selectedAccountName = accounts.value.firstOrNull { a -> a.id == selectedAccount.value }?.name ?: "Select account"
                        Text(selectedAccountName, modifier = Modifier.fillMaxWidth().menuAnchor().border(1.dp, ZalderelGray, RoundedCornerShape(8.dp)).padding(12.dp))
                        ExposedDropdownMenu(expanded = accExpanded.value, onDismissRequest = { accExpanded.value = false }) {
                            accounts.value.forEach { a -> DropdownMenuItem(text = { Text(a.name) }, onClick = { selectedAccount.value = a.id; accExpanded.value = false }) }
                        }
                    }
                    Spacer(Modifier.height(10.dp))
                    OutlinedTextField(value = email.value, onValueChange = { email.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.email_or_phone)) }, singleLine = true)
                }
            }
        )
    }
}
