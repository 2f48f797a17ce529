/*
 * Sends a new tag with the given token and reports the outcome in the snackbar; only a successful
 * response closes the add dialog and passes the shared loading and tags states on to loadTagsData.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.model.Tag
import com.zalderel.finance.model.TagRequest

// Adds a tag; on success closes the add dialog and reloads the tag list.
internal suspend fun addTagAndReload(
    token: String, req: TagRequest,
    snackbar: SnackbarHostState, context: Context,
    showAddDialog: MutableState<Boolean>,
    loading: MutableState<Boolean>, tags: MutableState<List<Tag>>
) {
    // Any exception ends in a snackbar showing the error prefix plus its message, or the prefix
    // alone when the message is null.
    try {
        val response = ApiClient.instance.addTag(token, req)
        // The dialog closes before the reload, so it stays closed even if the reload fails;
        // showSnackbar suspends until the message is dismissed or times out, which delays both
        // steps.
        if (response.isSuccessful) { snackbar.showSnackbar(context.getString(R.string.tag_added)); showAddDialog.value = false; loadTagsData(token, snackbar, context, loading, tags) }
        else snackbar.showSnackbar(context.getString(R.string.failed_code, response.code()))
    } catch (e: Exception) { snackbar.showSnackbar(context.getString(R.string.error_prefix) + (e.message ?: "")) }
}
