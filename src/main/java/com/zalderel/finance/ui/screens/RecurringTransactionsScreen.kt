/*
 * Shows the user's recurring transactions and lets them add new ones. On first composition the
 * screen fetches the recurring list, its due count, accounts and categories through loadData,
 * which writes into MutableState holders; while that runs a spinner is shown, then an empty hint
 * or a LazyColumn of cards. The top bar, list content and save action get those same holders and
 * reload through the internal loadData overload, so each change ends with a fresh fetch. The
 * full-screen AddRecurringDialog builds a RecurringRequest and fills its currency from the chosen
 * account, and the screen checks it against active entries before saving.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.model.Account
import com.zalderel.finance.model.Category
import com.zalderel.finance.model.RecurringRequest
import com.zalderel.finance.model.RecurringTransaction
import kotlinx.coroutines.launch
import java.time.LocalDate

/**
 * onBack goes to the top bar's back button; the floating button opens the screen's own add dialog.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RecurringTransactionsScreen(
    onBack: () -> Unit = RecurringTransactionsScreenNoOpBack,
    onAdd: () -> Unit = RecurringTransactionsScreenNoOpAdd
) {
    // Read again on every recomposition and passed as the token to each API call made from this
    // screen.
    val token = TokenManager.getAuthHeader()
    val scope = rememberCoroutineScope()
    val snackbarHost = remember { SnackbarHostState() }
    val context = LocalContext.current
    // The state holders themselves go to the list, top-bar and save pieces, which reload through
    // them; the delegated names below read and write the same holders.
    val recurringState = remember { mutableStateOf<List<RecurringTransaction>>(emptyList()) }
    var recurring by recurringState
    val accountsState = remember { mutableStateOf<List<Account>>(emptyList()) }
    var accounts by accountsState
    val categoriesState = remember { mutableStateOf<List<Category>>(emptyList()) }
    var categories by categoriesState
    val dueCountState = remember { mutableStateOf(0) }
    var dueCount by dueCountState
    val loadingState = remember { mutableStateOf(true) }
    var loading by loadingState
    val showAddDlgState = remember { mutableStateOf(false) }
    var showAddDlg by showAddDlgState
    val savingRecurringState = remember { mutableStateOf(false) }
    val savingRecurring by savingRecurringState

    // Keyed on Unit, so the first load runs once when the screen enters composition and is not
    // repeated on recomposition. Later loads come only from the pieces that hold the state
    // holders.
    LaunchedEffect(Unit) { loadData(token, snackbarHost, context, { loading = it }, { recurring = it }, { dueCount = it }, { accounts = it }, { categories = it }) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.recurring_transactions), fontWeight = FontWeight.Bold) },
                navigationIcon = { RecurringTransactionsScreenBackButton(onBack)() },
                actions = {
                    // Shown only while dueCount is above 0. It posts what is due, then reloads.
                    DueCountTopAppBarActions(dueCountState, scope, token, snackbarHost, context, loadingState, recurringState, accountsState, categoriesState)
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHost) },
        floatingActionButton = {
            FloatingActionButton(onClick = OpenAddDialogAction(showAddDlgState)) { Icon(Icons.Default.Add, contentDescription = stringResource(R.string.add_recurring)) }
        },
    ) { padding ->
        if (loading) {
            // loadData sets loading to true at the start of every load, reloads included, so the
            // whole list is replaced by this spinner each time a load runs.
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        } else if (recurring.isEmpty()) {
            // Shown when loading has finished and the list is empty, which also covers a first
            // load that failed, because the list keeps its initial empty value.
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(Icons.Default.Repeat, contentDescription = null, modifier = Modifier.size(48.dp), tint = MaterialTheme.colorScheme.outline)
                    Spacer(Modifier.height(8.dp))
                    Text(stringResource(R.string.no_recurring), color = MaterialTheme.colorScheme.outline)
                    Text(stringResource(R.string.no_recurring_hint), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.outline)
                }
            }
        } else {
            // Scaffold padding is applied first, so the horizontal inset adds to it.
            // The due banner comes first, then one RecurringCard per entry with its pause/resume
            // and delete actions.
            LazyColumn(
                Modifier.padding(padding).fillMaxSize().padding(horizontal = 16.dp),
                content = RecurringListContent(dueCountState, recurringState, scope, token, snackbarHost, context, loadingState, accountsState, categoriesState)
            )
        }
    }

    // Composed outside the Scaffold, so the dialog opens over the whole screen; the floating
    // button sets showAddDlg through OpenAddDialogAction.
    if (showAddDlg) {
        AddRecurringDialog(
            accounts = accounts,
            categories = categories,
            existingRecurring = recurring,
            saving = savingRecurring,
            onDismiss = { showAddDlg = false },
            onSave = { req ->
                // An active entry with the same account, type, category, note and frequency already exists
                val duplicate = recurring.any { rec ->
                    rec.account_id == req.account_id &&
                        rec.type == req.type &&
                        (rec.category ?: "").trim().equals(req.category.trim(), ignoreCase = true) &&
                        (rec.note ?: "").trim().equals(req.note.trim(), ignoreCase = true) &&
                        rec.frequency == req.frequency &&
                        rec.is_active == 1
                }
                if (duplicate) {
                    // The dialog stays open and no request is sent; only a snackbar reports the
                    // clash. Paused entries (is_active 0) never count as duplicates. For example,
                    // an existing category " Rent" with a null note matches a request with "rent"
                    // and an empty note.
                    scope.launch { ShowDuplicateRecurringSnackbar(snackbarHost, context)() }
                } else {
                    // SaveRecurringAction disables the dialog's button while the request runs and
                    // closes the dialog once the server accepts it.
                    scope.launch {
                        SaveRecurringAction(token, req, snackbarHost, context, savingRecurringState, showAddDlgState, loadingState, recurringState, dueCountState, accountsState, categoriesState)()
                    }
                }
            }
        )
    }
}

/**
 * Runs three requests one after another: recurring, then accounts, then categories. A response
 * that is not successful is skipped without a message, and its values keep what they held before.
 */
private suspend fun loadData(token: String, snackbar: SnackbarHostState, context: Context, setLoading: (Boolean) -> Unit, setRecurring: (List<RecurringTransaction>) -> Unit, setDueCount: (Int) -> Unit, setAccounts: (List<Account>) -> Unit, setCategories: (List<Category>) -> Unit) {
    setLoading(true)
    try {
        val r = ApiClient.instance.getRecurring(token)
        // due_count feeds the top-bar action and the list banner, which appear only while it is
        // above 0.
        if (r.isSuccessful) { val b = r.body()!!; setRecurring(b.recurring); setDueCount(b.due_count) }
        // An exception in an earlier request skips the later ones. If the recurring call throws,
        // accounts and categories are not fetched in that run.
        val a = ApiClient.instance.getAccounts(token)
        if (a.isSuccessful) setAccounts(a.body()!!.accounts)
        val c = ApiClient.instance.getCategories(token)
        if (c.isSuccessful) setCategories(c.body()!!.categories)
    } catch (e: Exception) { snackbar.showSnackbar(context.getString(R.string.error_prefix) + (e.message ?: "")) }
    // Reached after success, non-success and caught exceptions alike, so the spinner is cleared in
    // each of these cases.
    setLoading(false)
}

/**
 * The same load for the list, top-bar and row pieces, which hold the screen's state holders
 * rather than setters.
 */
internal suspend fun loadData(token: String, snackbar: SnackbarHostState, context: Context, loading: MutableState<Boolean>, recurring: MutableState<List<RecurringTransaction>>, dueCount: MutableState<Int>, accounts: MutableState<List<Account>>, categories: MutableState<List<Category>>) {
    // Each lambda writes into the matching holder, so whatever composable reads that holder
    // recomposes with the new value.
    loadData(token, snackbar, context, { loading.value = it }, { recurring.value = it }, { dueCount.value = it }, { accounts.value = it }, { categories.value = it })
}


@Composable
fun RecurringCard(rec: RecurringTransaction, onToggle: () -> Unit, onDelete: () -> Unit) {
    // A card shows one recurring entry. The text column takes the spare width, and the toggle and
    // delete buttons sit at the right edge.
    Card(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), shape = RoundedCornerShape(12.dp)) {
        Column(Modifier.padding(16.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    // A null category shows the fixed text "Untitled".
                    Text(rec.category ?: "Untitled", fontWeight = FontWeight.SemiBold)
                    // The note line appears only when the note is neither null nor blank, so a
                    // note of spaces adds no empty row.
                    if (!rec.note.isNullOrBlank()) Text(rec.note!!, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.outline)
                    Spacer(Modifier.height(4.dp))
                    // income uses primary and expense uses error; any other type, such as
                    // transfer, falls to tertiary. The same colour at 15% alpha fills the label's
                    // background.
                    val typeColor = when(rec.type) { "income" -> MaterialTheme.colorScheme.primary; "expense" -> MaterialTheme.colorScheme.error; else -> MaterialTheme.colorScheme.tertiary }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Surface(shape = RoundedCornerShape(4.dp), color = typeColor.copy(alpha = 0.15f)) {
                            RecurringCardTypeLabel(rec, typeColor)()
                        }
                        Spacer(Modifier.width(8.dp))
                        // Shows the amount and currency code as the server sent them, with no
                        // number formatting.
                        Text("${rec.amount} ${rec.currency}", fontWeight = FontWeight.Medium)
                    }
                    Spacer(Modifier.height(4.dp))
                    Text(stringResource(R.string.freq_day_format, rec.frequency, rec.day_of_month), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.outline)
                    // The next post date is dimmed to outlineVariant while the entry is paused.
                    Text(stringResource(R.string.next_post_format, rec.next_post_date), style = MaterialTheme.typography.bodySmall, color = if (rec.is_active == 1) MaterialTheme.colorScheme.outline else MaterialTheme.colorScheme.outlineVariant)
                    if (rec.is_active == 0) Text(stringResource(R.string.paused), color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall)
                }
                Column(horizontalAlignment = Alignment.End) {
                    // onToggle and onDelete come from the list content, which sends the change and
                    // then reloads.
                    IconButton(onClick = onToggle) {
                        RecurringCardToggleIcon(rec)()
                    }
                    IconButton(onClick = onDelete) { Icon(Icons.Default.Delete, contentDescription = stringResource(R.string.description_delete), tint = MaterialTheme.colorScheme.error) }
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddRecurringDialog(
    accounts: List<Account>,
    categories: List<Category>,
    existingRecurring: List<RecurringTransaction>,
    saving: Boolean,
    onDismiss: () -> Unit,
    onSave: (RecurringRequest) -> Unit
) {
    // Dialog state lives only while the dialog is composed. Closing and reopening it resets every
    // field. The dialog's pieces take the state holders themselves.
    val typeState = remember { mutableStateOf("expense") }
    // Writes go through typeState in the dialog content; this delegate only reads it, for the
    // category filter and the duplicate check.
    val type by typeState
    val amountState = remember { mutableStateOf("") }
    // 0 means no account is chosen. The duplicate check and the save button both need a real id.
    val accountIdState = remember { mutableStateOf(0) }
    val accountId by accountIdState
    val toAccountIdState = remember { mutableStateOf(0) }
    val categoryState = remember { mutableStateOf("") }
    val category by categoryState
    val noteState = remember { mutableStateOf("") }
    val note by noteState
    val tagsState = remember { mutableStateOf("") }
    val frequencyState = remember { mutableStateOf("monthly") }
    val frequency by frequencyState
    val dayOfMonthState = remember { mutableStateOf("1") }
    // LocalDate.toString gives ISO yyyy-MM-dd. No field edits it, so an entry starts today.
    val startDateState = remember { mutableStateOf(LocalDate.now().toString()) }
    val accountExpandedState = remember { mutableStateOf(false) }
    val toAccountExpandedState = remember { mutableStateOf(false) }
    val categoryExpandedState = remember { mutableStateOf(false) }

    // Transfers get no categories. Otherwise a category is kept when its type matches the chosen
    // type or is "both": with type "expense", categories typed expense, income and both leave
    // expense and both. It is recomputed only when type or the categories list changes.
    val filteredCat = remember(type, categories) { if (type == "transfer") emptyList() else categories.filter { it.type == type || it.type == "both" } }
    // Warn when an active entry with the same account, type, category, note and frequency already exists
    val duplicate = accountId > 0 && existingRecurring.any { rec ->
        rec.account_id == accountId &&
            rec.type == type &&
            (rec.category ?: "").trim().equals(category.trim(), ignoreCase = true) &&
            (rec.note ?: "").trim().equals(note.trim(), ignoreCase = true) &&
            rec.frequency == frequency &&
            rec.is_active == 1
    }

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)
    ) {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            // Because the dialog draws behind the system bars, this padding keeps its buttons
            // above the navigation bar.
            Box(Modifier.navigationBarsPadding()) {
                // The currency follows the chosen account; the EUR fallback is not reached, because
                // saving needs an account.
                AddRecurringDialogContent(
                    onDismiss, saving, { req -> onSave(req.copy(currency = accounts.find { it.id == req.account_id }?.currency ?: "EUR")) },
                    typeState, amountState, accountIdState, toAccountIdState, categoryState, noteState, tagsState,
                    frequencyState, dayOfMonthState, startDateState, duplicate,
                    accountExpandedState, accounts, toAccountExpandedState, categoryExpandedState, filteredCat,
                )()
            }
        }
    }
}

/**
 * A plain function object, so the floating button can take it as its onClick. It holds the
 * screen's holder rather than a copy.
 */
private class OpenAddDialogAction(private val showAddDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // Setting the holder recomposes the screen, and the showAddDlg branch then composes
        // AddRecurringDialog.
        showAddDialog.value = true
    }
}
