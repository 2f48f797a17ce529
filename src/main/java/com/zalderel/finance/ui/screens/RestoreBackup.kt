/*
 * Reads a backup file off the main thread, posts its text as JSON to the restore API and reports
 * the outcome in a snackbar. The shared restoring flag is raised first and cleared only after the
 * result or the caught exception has been reported, so callers can show progress for the whole
 * call.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

// Reads a JSON backup file and sends it to the restore API, surfacing
// success / failure through the provided snackbar.
internal suspend fun restoreBackup(
    snackbar: SnackbarHostState,
    context: Context,
    token: String,
    restoring: MutableState<Boolean>,
    uri: Uri
) {
    restoring.value = true
    try {
        val json = withContext(Dispatchers.IO) {
            // A null stream from the resolver yields null here, which takes the empty-backup
            // branch; use closes the stream after reading.
            context.contentResolver.openInputStream(uri)?.use { it.bufferedReader().readText() }
        }
        if (json.isNullOrBlank()) {
            snackbar.showSnackbar(context.getString(R.string.backup_empty))
        } else {
            val body = json.toRequestBody("application/json".toMediaType())
            val resp = ApiClient.instance.restoreBackup(token, "restore", body)
            if (resp.isSuccessful) {
                snackbar.showSnackbar(context.getString(R.string.backup_restored))
            } else {
                // A missing error body becomes an empty string, so the failure message always gets
                // both the HTTP code and a detail argument.
                val detail = resp.errorBody()?.string().orEmpty()
                snackbar.showSnackbar(
                    context.getString(R.string.restore_failed, resp.code(), detail)
                )
            }
        }
    } catch (e: Exception) {
        // An exception without a message falls back to the unknown-error string.
        snackbar.showSnackbar(
            context.getString(R.string.restore_failed_msg, e.message ?: context.getString(R.string.unknown_error))
        )
    }
    restoring.value = false
}
