package com.zalderel.finance.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.data.TokenManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Backup and restore of all the user's data, and deleting all of it. Restoring reads a file the
 * user picks; deleting asks for confirmation first because it cannot be undone.
 */
@Composable
fun DataExportScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }
    val downloading = remember { mutableStateOf(false) }
    val restoring = remember { mutableStateOf(false) }
    val deleting = remember { mutableStateOf(false) }
    val confirmDelete = remember { mutableStateOf(false) }

    // The picker hands back null when the user cancels, and then nothing is sent.
    val pickBackup = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) scope.launch { restoreBackup(snackbar, context, TokenManager.authHeader, restoring, uri) }
    }

    Scaffold(
        snackbarHost = { SnackbarHost(snackbar) },
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.backup_restore)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
                    }
                }
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            ZalderelCard(title = stringResource(R.string.download_backup)) {
                Text(stringResource(R.string.download_backup_subtitle), fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Spacer(Modifier.height(12.dp))
                Button(
                    onClick = {
                        downloading.value = true
                        // The date in the name keeps one day's backup from overwriting another's.
                        val fileName = "backup_" + SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date()) + ".json"
                        scope.launch {
                            val ok = withContext(Dispatchers.IO) {
                                downloadBackup(context, ApiClient.baseUrl, fileName, TokenManager.authHeader)
                            }
                            // The button comes back before the snackbar, which waits until it
                            // is dismissed.
                            downloading.value = false
                            if (!ok) snackbar.showSnackbar(context.getString(R.string.download_failed))
                        }
                    },
                    enabled = !downloading.value
                ) {
                    BusyLabel(downloading.value, stringResource(R.string.download_backup))
                }
            }

            ZalderelCard(title = stringResource(R.string.restore_from_backup)) {
                Text(stringResource(R.string.restore_subtitle), fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Text(stringResource(R.string.restore_warning), fontSize = 13.sp, color = MaterialTheme.colorScheme.error)
                Spacer(Modifier.height(12.dp))
                // Providers label JSON files differently, so plain text and generic binary files
                // are offered as well.
                Button(
                    onClick = { pickBackup.launch(arrayOf("application/json", "text/plain", "application/octet-stream")) },
                    enabled = !restoring.value
                ) {
                    BusyLabel(restoring.value, stringResource(if (restoring.value) R.string.restoring else R.string.restore))
                }
            }

            ZalderelCard(title = stringResource(R.string.delete_all_data)) {
                Text(stringResource(R.string.delete_all_warning), fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Spacer(Modifier.height(12.dp))
                Button(
                    onClick = { confirmDelete.value = true },
                    enabled = !deleting.value,
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
                ) {
                    BusyLabel(deleting.value, stringResource(R.string.delete_all_data))
                }
            }
        }
    }

    if (confirmDelete.value) {
        AlertDialog(
            onDismissRequest = { confirmDelete.value = false },
            title = { Text(stringResource(R.string.delete_all_question)) },
            text = { Text(stringResource(R.string.delete_all_warning)) },
            confirmButton = {
                TextButton(onClick = {
                    confirmDelete.value = false
                    deleting.value = true
                    scope.launch {
                        val message = try {
                            // The server reads the reset from the type; the body carries nothing.
                            val body = "{}".toRequestBody("application/json".toMediaType())
                            val response = ApiClient.instance.resetAllData(TokenManager.authHeader, "reset", body)
                            if (response.isSuccessful) context.getString(R.string.all_data_deleted)
                            else context.getString(R.string.error_code_message, response.code())
                        } catch (e: Exception) {
                            context.getString(R.string.error_network)
                        }
                        deleting.value = false
                        snackbar.showSnackbar(message)
                    }
                }) {
                    Text(stringResource(R.string.delete_everything), color = MaterialTheme.colorScheme.error)
                }
            },
            dismissButton = {
                TextButton(onClick = { confirmDelete.value = false }) { Text(stringResource(R.string.cancel)) }
            }
        )
    }
}

/** A button label that shows a small spinner beside the text while its action runs. */
@Composable
private fun BusyLabel(busy: Boolean, label: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        if (busy) {
            CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
            Spacer(Modifier.width(8.dp))
        }
        Text(label)
    }
}
