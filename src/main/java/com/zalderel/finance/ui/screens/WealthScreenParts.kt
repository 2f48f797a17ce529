package com.zalderel.finance.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.zalderel.finance.R
import com.zalderel.finance.data.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import retrofit2.Response

// Parts shared by the portfolio, fixed-asset and savings-goal screens and their dialogs.

// The card an empty list shows; tapping it opens the add dialog.
@Composable
internal fun WealthEmptyCard(@StringRes title: Int, @StringRes hint: Int, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(stringResource(title), fontWeight = FontWeight.Bold)
            Text(stringResource(hint), style = MaterialTheme.typography.bodySmall)
        }
    }
}

// One labelled single-line field; amounts get the decimal keyboard.
@Composable
internal fun WealthTextField(value: String, @StringRes label: Int, onValueChange: (String) -> Unit, number: Boolean = false) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(stringResource(label)) },
        singleLine = true,
        keyboardOptions = if (number) KeyboardOptions(keyboardType = KeyboardType.Decimal) else KeyboardOptions.Default,
        modifier = Modifier.fillMaxWidth(),
    )
}

// The delete button an edit dialog shows for an existing item.
@Composable
internal fun WealthDeleteButton(onClick: () -> Unit) {
    TextButton(onClick = onClick) { Text(stringResource(R.string.delete), color = MaterialTheme.colorScheme.error) }
}

// Deletes through the given call and reloads the list on success; a refusal or a failure is
// toasted so the item stays listed with a reason.
internal suspend fun deleteThenReload(context: Context, delete: suspend () -> Response<*>, reload: () -> Unit) {
    try {
        val response = delete()
        if (response.isSuccessful) reload()
        else Toast.makeText(context, context.getString(R.string.delete_failed_msg, response.code().toString()), Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        Toast.makeText(context, context.getString(R.string.delete_failed_msg, e.message ?: ""), Toast.LENGTH_SHORT).show()
    }
}

/**
 * The frame of the portfolio and fixed-asset screens: a top bar, an add button, a spinner over the
 * first load only (so a reload keeps the list on screen), and the list headed by a summary card.
 */
@Composable
internal fun WealthListScaffold(
    @StringRes title: Int,
    navigationIcon: @Composable () -> Unit,
    @StringRes addLabel: Int,
    onAdd: () -> Unit,
    firstLoad: Boolean,
    summary: @Composable ColumnScope.() -> Unit,
    content: LazyListScope.() -> Unit,
) {
    Scaffold(
        topBar = { TopAppBar(title = { Text(stringResource(title)) }, navigationIcon = navigationIcon) },
        floatingActionButton = {
            FloatingActionButton(onClick = onAdd) {
                Icon(Icons.Default.Add, contentDescription = stringResource(addLabel))
            }
        },
    ) { padding ->
        if (firstLoad) {
            Box(modifier = Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 88.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                item {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
                        content = summary,
                    )
                }
                content()
            }
        }
    }
}

/**
 * Fetches one list into its state. A refused or failed load keeps the previous list and hands its
 * reason to setError, which a successful load clears with null.
 */
internal fun <B, T> loadWealthList(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    list: MutableState<List<T>>,
    setError: (String?) -> Unit,
    fetch: suspend () -> Response<B>,
    items: (B?) -> List<T>?,
) {
    scope.launch {
        loading.value = true
        try {
            val response = fetch()
            if (response.isSuccessful) {
                list.value = items(response.body()) ?: emptyList()
                setError(null)
            } else {
                setError(AppContextHolder.getString(R.string.failed_code, response.code().toString()))
            }
        } catch (e: Exception) {
            setError(AppContextHolder.getString(R.string.error_network))
        }
        loading.value = false
    }
}
