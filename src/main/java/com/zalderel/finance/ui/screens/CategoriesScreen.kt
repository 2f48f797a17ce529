/*
 * Lists the user's categories under an expense tab and an income tab, with an add dialog and a
 * delete button on each row. load fetches the whole list at once, and the tabs only filter it
 * locally, so switching tabs sends no request. Adds and deletes go through change, which runs the
 * call and then always calls load, so the list is fetched again even after a failed change. The
 * add dialog sends the trimmed name with the type of the open tab.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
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
import com.zalderel.finance.model.Category
import com.zalderel.finance.model.CategoryRequest
import kotlinx.coroutines.launch

// The two category types the server keeps, in tab order.
private val categoryTypes = listOf("expense", "income")

@Composable
fun CategoriesScreen(onBack: () -> Unit) {
    // Kept for getString inside the coroutines, where stringResource cannot be called.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }
    val categories = remember { mutableStateOf(listOf<Category>()) }
    val loading = remember { mutableStateOf(true) }
    // Starts on the first tab, expense. It only ever holds a value from categoryTypes, so indexOf
    // below never returns -1.
    val type = remember { mutableStateOf(categoryTypes.first()) }
    val showAddDialog = remember { mutableStateOf(false) }

    // Every change reloads the whole list, so the screen always shows what the server holds.
    fun load() {
        // Each call launches its own coroutine. A load started while another runs does not cancel
        // it, and whichever finishes last sets the list.
        scope.launch {
            loading.value = true
            try {
                val response = ApiClient.instance.getCategories(TokenManager.authHeader)
                // A success with no body empties the list; a failed status keeps the old list and
                // reports the code.
                if (response.isSuccessful) categories.value = response.body()?.categories ?: emptyList()
                else snackbar.showSnackbar(context.getString(R.string.categories_load_failed_prefix, response.code().toString()))
            } catch (e: Exception) {
                snackbar.showSnackbar(context.getString(R.string.categories_load_failed_prefix, e.message ?: ""))
            }
            // Reached only after any snackbar is dismissed, because showSnackbar suspends until
            // then.
            loading.value = false
        }
    }

    // Runs an add or delete call, then reloads; a failed status or an exception is reported.
    fun change(call: suspend () -> retrofit2.Response<*>) {
        scope.launch {
            try {
                val response = call()
                // A failed change is only reported; the reload below still runs.
                if (!response.isSuccessful) snackbar.showSnackbar(context.getString(R.string.categories_error_prefix, response.code().toString()))
            } catch (e: Exception) {
                snackbar.showSnackbar(context.getString(R.string.categories_error_prefix, e.message ?: ""))
            }
            // load launches its own coroutine, so this one ends without waiting for the new list.
            load()
        }
    }

    // Key Unit loads once per entry into composition.
    LaunchedEffect(Unit) { load() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.categories_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back)) }
                }
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = { showAddDialog.value = true }) {
                Icon(Icons.Default.Add, contentDescription = stringResource(R.string.add_category))
            }
        },
        snackbarHost = { SnackbarHost(snackbar) }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // indexOf maps "expense" to tab 0 and "income" to tab 1.
            TabRow(selectedTabIndex = categoryTypes.indexOf(type.value)) {
                for (tabType in categoryTypes) {
                    Tab(
                        selected = type.value == tabType,
                        onClick = { type.value = tabType },
                        text = { Text(stringResource(if (tabType == "income") R.string.income else R.string.expense)) }
                    )
                }
            }
            // Filtering runs here on each recomposition, so a tab switch shows the other type at
            // once.
            val shown = categories.value.filter { it.type == type.value }
            // The spinner shows only while nothing has loaded yet; reloads after a change keep the
            // current cards on screen.
            if (loading.value && categories.value.isEmpty()) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            } else if (shown.isEmpty()) {
                // With no categories at all the general text shows; otherwise only this type is empty.
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(stringResource(R.string.no_categories), fontWeight = FontWeight.Bold)
                    if (categories.value.isNotEmpty()) {
                        Text(stringResource(R.string.no_categories_for_type), style = MaterialTheme.typography.bodySmall)
                    }
                }
            } else {
                // The 88dp bottom padding lets the last card scroll clear of the floating button.
                LazyColumn(
                    contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 88.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    items(shown) { category ->
                        Card(modifier = Modifier.fillMaxWidth()) {
                            Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                                Text(category.name, modifier = Modifier.weight(1f))
                                // Delete runs on the first tap with no confirmation, then reloads
                                // through change.
                                IconButton(onClick = { change { ApiClient.instance.deleteCategory(TokenManager.authHeader, category.id) } }) {
                                    Icon(Icons.Default.Delete, contentDescription = stringResource(R.string.delete))
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    if (showAddDialog.value) {
        // Remembered inside the if, so the name is dropped when the dialog closes and starts empty
        // on the next open.
        val name = remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { showAddDialog.value = false },
            title = { Text(stringResource(R.string.add_category)) },
            text = {
                OutlinedTextField(
                    value = name.value,
                    onValueChange = { name.value = it },
                    label = { Text(stringResource(R.string.category_name)) },
                    singleLine = true
                )
            },
            confirmButton = {
                // An empty name is refused by keeping the button disabled; the category takes the
                // type of the tab it was added from.
                TextButton(
                    enabled = name.value.isNotBlank(),
                    onClick = {
                        val request = CategoryRequest(name = name.value.trim(), type = type.value)
                        showAddDialog.value = false
                        change { ApiClient.instance.addCategory(TokenManager.authHeader, request) }
                    }
                ) { Text(stringResource(R.string.add)) }
            },
            dismissButton = { TextButton(onClick = { showAddDialog.value = false }) { Text(stringResource(R.string.cancel)) } }
        )
    }
}
