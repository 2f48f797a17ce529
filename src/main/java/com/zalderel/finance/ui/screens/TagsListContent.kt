/*
 * Builds the lazy list body from the current tag list, with one TagCard per tag. Each card's
 * callback launches a coroutine on the given scope.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.model.Tag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Each card deletes its tag and reloads the list; failures are shown in the snackbar.
internal class TagsListContent(
    private val tagsState: MutableState<List<Tag>>,
    private val scope: CoroutineScope,
    private val token: String,
    private val snackbar: SnackbarHostState,
    private val context: Context,
    private val loadingState: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    /**
     * The delete and the reload share one try, so a failed delete skips the reload. A null
     * exception message leaves only the localized error prefix in the snackbar.
     */
    override fun invoke(listScope: LazyListScope) = run { listScope.items(tagsState.value) { tag -> TagCard(tag){ scope.launch { try { ApiClient.instance.deleteTag(token, tag.id); loadTagsData(token,snackbar,context,loadingState,tagsState) } catch (e:Exception){ snackbar.showSnackbar("${context.getString(R.string.error_prefix)}${e.message ?: ""}") } } } } }
}
