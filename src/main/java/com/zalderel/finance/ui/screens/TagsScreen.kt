/*
 * Lists the user's tags as cards, each with a colour dot and a delete button, and adds new tags
 * through a dialog that has a name field and a row of colour swatches. TagsScreen owns the state:
 * the tag list, a loading flag and whether the dialog is open. It hands that state to loadTagsData
 * and to the callback objects it builds, so every load and save writes into the same states the
 * screen reads. The first load starts once, when the screen enters composition, and saving
 * launches addTagAndReload in the screen's coroutine scope. Colours travel as hex text and are
 * parsed only for drawing, by tagColor.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.model.Tag
import com.zalderel.finance.model.TagRequest
import kotlinx.coroutines.launch

// The swatches offered by the add-tag dialog; the first is the gray that TagRequest defaults to.
private val tagColors = listOf("#6B7280", "#2E9E5B", "#D64545", "#E08A1E", "#2F6FDB", "#8B5CF6", "#EC4899", "#14B8A6")

@Composable
fun TagsScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered so the same host keeps its messages across recompositions; the suspend helpers
    // receive it to report failures.
    val snackbar = remember { SnackbarHostState() }
    // Read on each composition, but the load below captures the value it had when the effect first
    // ran.
    val token = TokenManager.authHeader
    // Starts empty; together with the loading flag it decides between the spinner, the empty card
    // and the list.
    val tags = remember { mutableStateOf(listOf<Tag>()) }
    // Starts true, so the first frame shows the spinner rather than the empty card before any
    // answer has arrived.
    val loading = remember { mutableStateOf(true) }
    val showAddDialog = remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once per entry into composition and not on every recomposition;
    // the snackbar and Context let the loader report failures from outside composition.
    LaunchedEffect(Unit) { loadTagsData(token, snackbar, context, loading, tags) }

    Scaffold(
        topBar = { TopAppBar(title = { Text(stringResource(R.string.tags_title)) }, navigationIcon = { TagsNavigationIcon(onBack) }) },
        floatingActionButton = {
            FloatingActionButton(onClick = ShowAddDialogAction(showAddDialog)) {
                Icon(Icons.Default.Add, contentDescription = stringResource(R.string.add_tag))
            }
        },
        snackbarHost = { SnackbarHost(snackbar) }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp)) {
            Text(
                stringResource(R.string.tags_subtitle),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(vertical = 8.dp)
            )
            // The spinner shows only while loading with nothing listed, so a reload over an
            // existing list keeps the cards on screen. A first load that fails ends with loading
            // false and an empty list, which falls through to the empty card.
            if (loading.value && tags.value.isEmpty()) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            } else if (tags.value.isEmpty()) {
                // The empty card only explains; tags are added from the floating button.
                Card(onClick = EmptyTagsAction, modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        Text(stringResource(R.string.no_tags), fontWeight = FontWeight.Bold)
                        Text(stringResource(R.string.no_tags_hint), style = MaterialTheme.typography.bodySmall)
                    }
                }
            } else {
                // The 88dp bottom padding lets the last card scroll up clear of the floating add
                // button.
                LazyColumn(
                    contentPadding = PaddingValues(bottom = 88.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    content = TagsListContent(tags, scope, token, snackbar, context, loading)
                )
            }
        }
    }

    // The dialog sits outside the Scaffold and exists only while the flag is true. Dismissing it
    // clears the flag. Saving hands the request, the flag and the list states to addTagAndReload
    // in a coroutine of the screen's scope.
    if (showAddDialog.value) {
        AddTagDialog(
            onDismiss = { showAddDialog.value = false },
            onSave = { request -> scope.launch { addTagAndReload(token, request, snackbar, context, showAddDialog, loading, tags) } }
        )
    }
}

/**
 * Fetches the tags into the given state. A failed status keeps the previous list and reports the
 * code in the snackbar.
 */
internal suspend fun loadTagsData(
    token: String, snackbar: SnackbarHostState, context: Context,
    loading: MutableState<Boolean>, tags: MutableState<List<Tag>>
) {
    // Set here as well as by the caller's initial value, so a reload also raises the flag; with
    // cards already listed the screen keeps them instead of showing the spinner.
    loading.value = true
    try {
        val response = ApiClient.instance.getTags(token)
        // A successful answer with no body, or a body with no tags, empties the list.
        if (response.isSuccessful) tags.value = response.body()?.tags ?: emptyList()
        else snackbar.showSnackbar(context.getString(R.string.failed_code, response.code()))
    } catch (e: Exception) {
        // A missing exception message leaves just the prefix in the snackbar.
        snackbar.showSnackbar(context.getString(R.string.error_prefix) + (e.message ?: ""))
    }
    // Reached after the success, the refusal and the caught exception alike.
    loading.value = false
}

// One tag: its colour dot, its name and a delete button.
@Composable
internal fun TagCard(tag: Tag, onDelete: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // A 14dp circle; a colour that tagColor cannot parse is drawn gray.
            Box(modifier = Modifier.size(14.dp).background(tagColor(tag.color), CircleShape))
            Spacer(Modifier.width(12.dp))
            // Weight 1 gives the name all the width left after the dot, the spacer and the button,
            // which keeps the button at the end of the row.
            Text(tag.name, modifier = Modifier.weight(1f), fontWeight = FontWeight.Medium)
            IconButton(onClick = onDelete) {
                Icon(Icons.Default.Delete, contentDescription = stringResource(R.string.delete))
            }
        }
    }
}

// The add-tag dialog with its colour picker; the name and colour go through the add-tag pieces.
@Composable
private fun AddTagDialog(onDismiss: () -> Unit, onSave: (TagRequest) -> Unit) {
    // Remembered inside the dialog, so closing it drops these states and each opening starts with
    // an empty name and the first swatch.
    val name = remember { mutableStateOf("") }
    val color = remember { mutableStateOf(tagColors.first()) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.add_tag)) },
        text = {
            Column {
                OutlinedTextField(
                    value = name.value,
                    onValueChange = AddTagNameChange(name),
                    label = { Text(stringResource(R.string.tag_name_hint)) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(Modifier.height(12.dp))
                Text(stringResource(R.string.color), style = MaterialTheme.typography.labelMedium)
                Spacer(Modifier.height(6.dp))
                // Swatches sit in one row in list order, 6dp apart.
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    for (swatch in tagColors) {
                        // The chosen swatch gets a ring, so the current pick stays visible.
                        val ring = if (color.value == swatch) MaterialTheme.colorScheme.onSurface else Color.Transparent
                        // Modifier order matters here. The 2dp ring is drawn on the full 26dp box,
                        // then 3dp of padding shrinks the filled circle to 26 - 2 × 3 = 20dp,
                        // which leaves a 1dp gap inside the ring. The click and the semantics come
                        // after the padding, and the hex text serves as the swatch's content
                        // description.
                        Box(
                            modifier = Modifier
                                .size(26.dp)
                                .border(2.dp, ring, CircleShape)
                                .padding(3.dp)
                                .background(tagColor(swatch), CircleShape)
                                .clickable(onClick = AddTagColorPick(swatch, color))
                                .semantics { contentDescription = swatch }
                        )
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = AddTagSaveClick(onSave, name, color)) { Text(stringResource(R.string.save)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } }
    )
}

// Colours come from the server as "#RRGGBB" text; one it cannot parse falls back to gray rather
// than failing the whole list.
private fun tagColor(hex: String): Color =
    runCatching { Color(android.graphics.Color.parseColor(hex)) }.getOrDefault(Color.Gray)
