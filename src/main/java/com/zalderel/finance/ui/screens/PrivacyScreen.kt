package com.zalderel.finance.ui.screens

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.ui.auth.serverError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The privacy hub reached from settings: both texts, signing out, and deleting the account.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PrivacyScreen(onBack: () -> Unit, onTerms: () -> Unit, onPrivacyPolicy: () -> Unit, onLogout: () -> Unit) {
    val context = LocalContext.current
    // Dispatchers.Main keeps the toasts and navigation after each request on the main thread.
    val scope = rememberCoroutineScope { Dispatchers.Main }
    val confirmDelete = remember { mutableStateOf(false) }
    val deleting = remember { mutableStateOf(false) }

    fun deleteAccount() {
        deleting.value = true
        scope.launch {
            try {
                // The endpoint takes a raw body and needs nothing in it beyond the signed-in user.
                val response = ApiClient.instance.deleteAccount(TokenManager.authHeader, "{}".toRequestBody("application/json".toMediaType()))
                if (response.isSuccessful) {
                    Toast.makeText(context, context.getString(R.string.account_deleted), Toast.LENGTH_SHORT).show()
                    TokenManager.clearAll()
                    onLogout()
                } else {
                    Toast.makeText(context, serverError(context, response), Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(context, context.getString(R.string.error_network), Toast.LENGTH_SHORT).show()
            }
            deleting.value = false
            confirmDelete.value = false
        }
    }

    Scaffold(topBar = { TopAppBar(title = { Text(stringResource(R.string.privacy_subtitle_short)) }, navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, stringResource(R.string.back)) } }) }) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            Text(stringResource(R.string.privacy_description), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            ZalderelCard {
                ListItem(
                    headlineContent = { Text(stringResource(R.string.terms_conditions)) },
                    supportingContent = { Text(stringResource(R.string.terms_subtitle)) },
                    modifier = Modifier.clickable(onClick = onTerms)
                )
                ListItem(
                    headlineContent = { Text(stringResource(R.string.privacy_policy)) },
                    supportingContent = { Text(stringResource(R.string.privacy_subtitle)) },
                    modifier = Modifier.clickable(onClick = onPrivacyPolicy)
                )
            }
            ZalderelCard {
                // Signing out keeps the account; the tokens go before login opens.
                ListItem(
                    headlineContent = { Text(stringResource(R.string.logout)) },
                    modifier = Modifier.clickable { TokenManager.clearAll(); onLogout() }
                )
                ListItem(
                    headlineContent = { Text(stringResource(R.string.delete_account), color = MaterialTheme.colorScheme.error) },
                    supportingContent = { Text(stringResource(R.string.delete_account_subtitle)) },
                    modifier = Modifier.clickable { confirmDelete.value = true }
                )
            }
        }
    }

    if (confirmDelete.value) {
        AlertDialog(
            onDismissRequest = { if (!deleting.value) confirmDelete.value = false },
            title = { Text(stringResource(R.string.delete_account_question)) },
            text = { Text(stringResource(R.string.delete_account_warning)) },
            confirmButton = {
                TextButton(onClick = { deleteAccount() }, enabled = !deleting.value) {
                    Text(stringResource(if (deleting.value) R.string.deleting else R.string.delete), color = MaterialTheme.colorScheme.error)
                }
            },
            dismissButton = {
                TextButton(onClick = { confirmDelete.value = false }, enabled = !deleting.value) { Text(stringResource(R.string.cancel)) }
            }
        )
    }
}
