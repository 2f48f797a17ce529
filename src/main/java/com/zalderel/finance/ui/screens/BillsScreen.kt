/*
 * Shows the user's bills for the month with a totals card, then a spinner, an empty hint or the
 * list, and an add dialog behind the floating button. Data moves one way: loadData fills the
 * remembered state holders, and the composables only read them. The save path and the list content
 * get the same holders back. On save, the request takes its currency from the chosen account or
 * the user's setting. It is checked against the loaded bills with isSameBill, and only then goes
 * to saveBillAndReload. Mark-paid clicks reach MarkPaidLauncher through billAction.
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.model.Account
import com.zalderel.finance.model.Bill
import com.zalderel.finance.model.BillRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Bills with their status this month and the month's totals. The rows, the add dialog and the
 * mark-paid and delete actions are the pieces named after this screen; they share its state
 * holders and reload through loadData.
 */
@Composable
fun BillsScreen(onBack: () -> Unit = BillsScreenNoOp::invoke) {
    // Read again on every recomposition, but the LaunchedEffect below keeps the value from the
    // first composition, while the save callback captures the value from the latest one.
    val token = TokenManager.authHeader
    // The scope is cancelled when the screen leaves composition, which also cancels any save still
    // running in it.
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }
    // Kept for getString inside coroutines, where stringResource cannot be called.
    val context = LocalContext.current
    // The list and the three totals start empty and at zero, so the totals card shows 0 until the
    // first successful load.
    val bills = remember { mutableStateOf<List<Bill>>(emptyList()) }
    val totalDue = remember { mutableStateOf(0.0) }
    val totalOverdue = remember { mutableStateOf(0.0) }
    val totalPaid = remember { mutableStateOf(0.0) }
    val accounts = remember { mutableStateOf<List<Account>>(emptyList()) }
    // Starts true so the first frame shows the spinner rather than the empty-bills hint, which
    // would otherwise appear briefly before the data arrives.
    val loading = remember { mutableStateOf(true) }
    // Only passed on from here: the dialog shows it as its saving state, and saveBillAndReload
    // receives the holder itself.
    val savingBill = remember { mutableStateOf(false) }
    // Set by the floating button; the dialog below is in composition only while this is true.
    val showAddDialog = remember { mutableStateOf(false) }

    // Key Unit runs the load once per entry into composition; leaving the screen and coming back
    // loads again.
    LaunchedEffect(Unit) { loadData(token, snackbar, context, loading, bills, totalDue, totalOverdue, totalPaid, accounts) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.bills_title), fontWeight = FontWeight.Bold) },
                navigationIcon = { BillsScreenBackButton(onBack)() }
            )
        },
        snackbarHost = { SnackbarHost(snackbar) },
        floatingActionButton = {
            FloatingActionButton(onClick = BillsScreenShowAddDialog(showAddDialog)::invoke) {
                Icon(Icons.Default.Add, contentDescription = stringResource(R.string.add_bill))
            }
        }
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize().padding(horizontal = 16.dp)) {
            // Drawn above every branch, so during a reload the previous totals stay visible while
            // the list area shows the spinner.
            BillTotalsCard(totalDue.value, totalOverdue.value, totalPaid.value)
            // Loading is checked before emptiness, so an empty list during a load shows the
            // spinner and not the hint.
            if (loading.value) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            } else if (bills.value.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(Icons.Default.Receipt, contentDescription = null, modifier = Modifier.size(48.dp), tint = MaterialTheme.colorScheme.outline)
                        Spacer(Modifier.height(8.dp))
                        Text(stringResource(R.string.no_bills), color = MaterialTheme.colorScheme.outline)
                        Text(stringResource(R.string.no_bills_hint), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.outline)
                    }
                }
            } else {
                // The list content receives the scope, the token and every holder that loadData
                // writes.
                LazyColumn(
                    Modifier.fillMaxSize(),
                    content = BillsListContent(bills, scope, token, snackbar, context, loading, totalDue, totalOverdue, totalPaid, accounts)
                )
            }
        }
    }

    if (showAddDialog.value) {
        // The dialog gets the current bills for its live duplicate warning, and its onSave only
        // launches work without closing the dialog. Currency example: an account in EUR makes the
        // bill EUR whatever the dialog set. With no matching account the user's currency wins, and
        // only if that is null does the dialog's own value stay.
        AddBillDialog(
            accounts = accounts.value,
            existingBills = bills.value,
            saving = savingBill.value,
            onDismiss = { showAddDialog.value = false },
            onSave = { req ->
                // The dialog has no currency field: the bill takes its account's currency, else
                // the user's own.
                val request = req.copy(
                    currency = accounts.value.find { it.id == req.account_id }?.currency
                        ?: TokenManager.userCurrency ?: req.currency
                )
                scope.launch {
                    // The same rule as the dialog's warning, checked again on save.
                    if (bills.value.any { isSameBill(it, request.title, request.provider, request.account_id) }) {
                        // A duplicate only shows a message: nothing is sent, and the dialog stays
                        // open with its fields intact.
                        duplicateBillMessage(snackbar, context)
                    } else {
                        // Besides the holders that loadData writes, the save also gets savingBill
                        // and showAddDialog.
                        saveBillAndReload(token, request, snackbar, context, savingBill, showAddDialog, loading, bills, totalDue, totalOverdue, totalPaid, accounts)
                    }
                }
            }
        )
    }
}

/**
 * A bill counts as the same as an existing one when the title, the provider and the account all
 * match; titles and providers are trimmed and compared without case, and a blank provider counts
 * as none.
 */
private fun isSameBill(bill: Bill, title: String, provider: String, accountId: Int?): Boolean =
    bill.title.trim().equals(title.trim(), ignoreCase = true) &&
        (bill.provider ?: "").trim().equals(provider.trim(), ignoreCase = true) &&
        bill.account_id == accountId

// Full-screen add dialog. Its fields live only while it is shown, so reopening it starts afresh.
@Composable
private fun AddBillDialog(
    accounts: List<Account>,
    existingBills: List<Bill>,
    saving: Boolean,
    onDismiss: () -> Unit,
    onSave: (BillRequest) -> Unit
) {
    // The fields hold raw text, amounts and days included.
    val titleState = remember { mutableStateOf("") }
    val amountState = remember { mutableStateOf("") }
    // 0 stands for no account chosen. The duplicate check below maps it to null, so with no
    // account picked it matches bills whose account_id is null.
    val accountIdState = remember { mutableStateOf(0) }
    val providerState = remember { mutableStateOf("") }
    val categoryState = remember { mutableStateOf("") }
    // The same defaults AddBillDialogSaveAction falls back to.
    val billDayState = remember { mutableStateOf("1") }
    val dueDayState = remember { mutableStateOf("10") }
    val reminderDaysState = remember { mutableStateOf("3") }
    val notesState = remember { mutableStateOf("") }
    val expandedState = remember { mutableStateOf(false) }
    // Recomputed on each recomposition from the current fields, so the warning follows typing, and
    // a blank title never counts. Example: title " Rent" with provider "" and no account matches a
    // stored bill "rent" with provider null and account_id null.
    val duplicate = titleState.value.isNotBlank() && existingBills.any {
        isSameBill(it, titleState.value, providerState.value, accountIdState.value.takeIf { id -> id > 0 })
    }

    // usePlatformDefaultWidth = false drops the platform's dialog width limit, so the Surface
    // below can fill the whole screen.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            // The scaffold gets every field holder to read and write, the computed duplicate flag
            // and onSave; it is built and then invoked in place.
            AddBillDialogScaffold(
                onDismiss, saving, onSave, titleState, amountState, accountIdState, providerState, categoryState,
                billDayState, dueDayState, reminderDaysState, notesState, duplicate, expandedState, accounts
            )()
        }
    }
}

// The month's totals as the server reports them: still due, overdue, and paid this month.
@Composable
private fun BillTotalsCard(totalDue: Double, totalOverdue: Double, totalPaid: Double) {
    Card(Modifier.fillMaxWidth().padding(vertical = 8.dp), shape = RoundedCornerShape(12.dp)) {
        Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween) {
            // Due, overdue and paid use tertiary, error and primary, the same colours BillRowCard
            // gives those statuses.
            BillTotal(stringResource(R.string.due), totalDue, MaterialTheme.colorScheme.tertiary)
            BillTotal(stringResource(R.string.overdue), totalOverdue, MaterialTheme.colorScheme.error)
            BillTotal(stringResource(R.string.paid_this_month), totalPaid, MaterialTheme.colorScheme.primary)
        }
    }
}

@Composable
private fun BillTotal(label: String, amount: Double, color: Color) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline)
        // Totals are shown without a currency code, unlike each row's amount.
        Text(formatAmount(amount), fontWeight = FontWeight.Bold, color = color)
    }
}

/**
 * One bill: title, provider and account, bill and due days, the status with the days left or
 * overdue, the amount, and the mark-paid and delete actions. A paid bill offers no mark-paid.
 */
@Composable
internal fun BillRowCard(bill: Bill, onMarkPaid: () -> Unit, onDelete: () -> Unit) {
    // Any status outside these three, "upcoming" included, falls back to the outline colour.
    val statusColor = when (bill.status) {
        "paid" -> MaterialTheme.colorScheme.primary
        "overdue" -> MaterialTheme.colorScheme.error
        "due" -> MaterialTheme.colorScheme.tertiary
        else -> MaterialTheme.colorScheme.outline
    }
    Card(Modifier.fillMaxWidth().padding(vertical = 4.dp), shape = RoundedCornerShape(12.dp)) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(bill.title, fontWeight = FontWeight.SemiBold)
                // A blank provider is dropped before joining. Example: provider "  " with acc_name
                // "Main" gives "Main"; if both are missing the result is empty and no line is
                // drawn.
                val details = listOfNotNull(bill.provider?.takeIf { it.isNotBlank() }, bill.acc_name).joinToString(" · ")
                if (details.isNotEmpty()) Text(details, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.outline)
                Text(stringResource(R.string.bill_day_due_format, bill.bill_day, bill.due_day), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.outline)
                Spacer(Modifier.height(4.dp))
                // Only the upcoming and overdue statuses add a day count; a due or paid bill shows
                // the badge alone. Example: days_until_due -3 on an overdue bill reads as 3 days
                // overdue.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Surface(shape = RoundedCornerShape(4.dp), color = statusColor.copy(alpha = 0.15f)) {
                        BillRowStatusText(bill, statusColor)()
                    }
                    Spacer(Modifier.width(8.dp))
                    // days_until_due counts down to the due date and goes negative once it has passed.
                    when (bill.status) {
                        "upcoming" -> Text(stringResource(R.string.days_left, bill.days_until_due), style = MaterialTheme.typography.bodySmall)
                        "overdue" -> Text(stringResource(R.string.days_overdue, abs(bill.days_until_due)), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
                    }
                }
            }
            Column(horizontalAlignment = Alignment.End) {
                // Each row shows the bill's own currency code.
                Text("${formatAmount(bill.amount)} ${bill.currency}", fontWeight = FontWeight.Medium)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (bill.status != "paid") {
                        TextButton(onClick = onMarkPaid) { Text(stringResource(R.string.mark_paid)) }
                    }
                    // Delete is offered for every status and calls onDelete directly on click.
                    IconButton(onClick = onDelete) {
                        Icon(Icons.Default.Delete, contentDescription = stringResource(R.string.delete), tint = MaterialTheme.colorScheme.error)
                    }
                }
            }
        }
    }
}

// The mark-paid click of one row (see MarkPaidLauncher).
internal fun billAction(
    scope: CoroutineScope,
    token: String,
    bill: Bill,
    snackbar: SnackbarHostState,
    context: Context,
    loading: MutableState<Boolean>,
    bills: MutableState<List<Bill>>,
    totalDue: MutableState<Double>,
    totalOverdue: MutableState<Double>,
    totalPaid: MutableState<Double>,
    accounts: MutableState<List<Account>>
): () -> Unit = MarkPaidLauncher(scope, token, bill, snackbar, context, loading, bills, totalDue, totalOverdue, totalPaid, accounts)::invoke

/**
 * Loads the bills with the month's totals, then the accounts for the add dialog. An exception
 * skips what is left and shows one snackbar; an unsuccessful response leaves its data as it was.
 */
internal suspend fun loadData(
    token: String,
    snackbar: SnackbarHostState,
    context: Context,
    loading: MutableState<Boolean>,
    bills: MutableState<List<Bill>>,
    totalDue: MutableState<Double>,
    totalOverdue: MutableState<Double>,
    totalPaid: MutableState<Double>,
    accounts: MutableState<List<Account>>
) {
    // Set first, so every reload, not only the first, swaps the list for the spinner until this
    // call ends.
    loading.value = true
    try {
        // A thrown exception jumps to the catch, so the accounts are not fetched in that case.
        val billsResponse = ApiClient.instance.getBills(token)
        val body = billsResponse.body()
        // A non-2xx status or an empty body changes nothing and shows no message.
        if (billsResponse.isSuccessful && body != null) {
            bills.value = body.bills
            totalDue.value = body.total_due
            totalOverdue.value = body.total_overdue
            totalPaid.value = body.total_paid_this_month
        }
        // Requested only after the bills call has returned, so the two requests run one after the
        // other.
        val accountsResponse = ApiClient.instance.getAccounts(token)
        val accountsBody = accountsResponse.body()
        if (accountsResponse.isSuccessful && accountsBody != null) accounts.value = accountsBody.accounts
    } catch (e: Exception) {
        // A null message leaves just the prefix. showSnackbar suspends until the snackbar is
        // dismissed or times out, so the line after it waits.
        snackbar.showSnackbar(context.getString(R.string.error_prefix) + (e.message ?: ""))
    }
    // Reached after both calls, or after the snackbar on failure, so on an error the spinner stays
    // until the message goes away.
    loading.value = false
}
