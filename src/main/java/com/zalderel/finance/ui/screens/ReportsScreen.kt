/*
 * Shows one month's finance report and lets the user export it. A remembered month holder feeds a
 * LaunchedEffect, which turns the month into a first-to-last-day range and asks the view model to
 * load it. The screen watches the model's state, loading and error flows and shows a spinner, the
 * report, or a message. The report is laid out as summary chips, charts, category bars,
 * per-account rows, receivables and payables derived from closing balances, and export cards. All
 * export cards share one busy key that startDownload sets, clears and uses to pick which card
 * shows a spinner.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.data.LocaleManager
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.model.AccountActivity
import com.zalderel.finance.model.CategoryTotal
import com.zalderel.finance.ui.theme.ZalderelGold
import com.zalderel.finance.ui.theme.ZalderelGreen
import com.zalderel.finance.ui.theme.ZalderelRed
import java.text.SimpleDateFormat
import java.time.YearMonth
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each emission of the three collected flows recomposes the screen. Loading takes precedence over
 * a report already held, so switching months hides the old report behind the spinner until the new
 * load finishes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReportsScreen(model: ReportsViewModel = viewModel()) {
    val state by model.state.collectAsState()
    val loading by model.loading.collectAsState()
    val error by model.error.collectAsState()

    // English locale keeps the digits ASCII, so the toInt parsing below and the monthOptions keys
    // agree. It is recomputed on every recomposition but only seeds the remembered holder once.
    val month = SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(Calendar.getInstance().time)
    // The month drop-down pieces and the export actions write these holders themselves, so the
    // screen keeps the holders and reads them through delegates.
    val selectedMonthState = remember { mutableStateOf(month) }
    val selectedMonth by selectedMonthState
    val monthExpandedState = remember { mutableStateOf(false) }
    val monthExpanded by monthExpandedState
    val lang = LocaleManager.language
    // Rebuilt only when the language changes, so the labels follow the locale. Each pair is (query
    // value, display label), newest first: starting from month 03, twelve steps end at month 04 of
    // the previous year.
    val monthOptions = remember(lang) {
        val opts = mutableListOf<Pair<String, String>>()
        val sdfVal = SimpleDateFormat("yyyy-MM", Locale.ENGLISH)
        // Labels use the default locale at rebuild time, while values stay in the fixed yyyy-MM
        // form sent to the server.
        val sdfLbl = SimpleDateFormat("MMM yyyy", Locale.getDefault())
        val cal = Calendar.getInstance()
        // add current month and go back 11 more months
        repeat(12) {
            opts.add(sdfVal.format(cal.time) to sdfLbl.format(cal.time))
            // Stepping back from January rolls the year back too, so the list crosses year
            // boundaries without extra handling.
            cal.add(Calendar.MONTH, -1)
        }
        opts
    }
    // Changing the month or the language cancels the running effect and starts a new one. It
    // builds an inclusive range from day 01 to the month's last day, which comes from YearMonth
    // and allows for leap years: a leap February gives 29, so the range ends at -02-29.
    LaunchedEffect(selectedMonth, lang) {
        val from = "$selectedMonth-01"
        // This expects selectedMonth in yyyy-MM form; any other shape throws in toInt or
        // YearMonth.of.
        val parts = selectedMonth.split("-")
        val y = parts[0].toInt()
        val mo = parts[1].toInt()
        val ym = YearMonth.of(y, mo)
        val to = "$selectedMonth-${ym.lengthOfMonth().toString().padStart(2, '0')}"
        model.loadReports(from, to)
    }

    // Remembered across recompositions and passed into the export actions, which use it to report
    // a download that failed to start.
    val snackbarHostState = remember { SnackbarHostState() }
    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }, containerColor = MaterialTheme.colorScheme.background) { padding ->
        Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).padding(padding)) {
            Text("Reports", modifier = Modifier.padding(16.dp), color = MaterialTheme.colorScheme.onBackground, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            // Month selector
            Box(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)) {
                // Holders are passed instead of values. A write to selectedMonthState changes
                // selectedMonth, which restarts the effect above and reloads the report.
                ExposedDropdownMenuBox(expanded = monthExpanded, onExpandedChange = MonthExpandedSetter(monthExpandedState),
                    content = { MonthDropdownField(monthOptions, selectedMonthState, monthExpandedState).invoke(this) })
            }

            if (loading) {
                Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
            } else if (state != null) {
                // The !! relies on the non-null check in the branch condition; a delegated
                // property cannot be smart-cast.
                val report = state!!
                val context = LocalContext.current
                // This scope belongs to this branch. When loading turns true the branch leaves
                // composition, which cancels any pending download job, including its delayed reset
                // of the busy key.
                val scope = rememberCoroutineScope()
                // Holds the key of the export in progress, or null. It is remembered inside this
                // branch, so it starts as null again whenever the report is shown anew.
                val downloadingState = remember { mutableStateOf<String?>(null) }
                val downloading by downloadingState
                // Read on every recomposition and captured by each download lambda built here.
                val token = TokenManager.getAuthHeader()
                // A month without income or expense has nothing to chart.
                val emptyMonth = report.summary.income == 0.0 && report.summary.expense == 0.0 && report.category_breakdown.isEmpty()

                LazyColumn(modifier = Modifier.padding(horizontal = 16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    // Summary chips
                    // Income, expense and net first, then the accounts' balance at the month's end.
                    item { SummaryRowItem(report).invoke(this) }
                    item {
                        Row(Modifier.fillMaxWidth()) {
                            // Sums every account's closing value; an empty account list shows 0.0.
                            InfoChip("Balance", formatAmount(report.account_activity.sumOf { it.closing }), ZalderelGold, Modifier.weight(1f))
                        }
                        Spacer(Modifier.height(16.dp))
                    }

                    // Bar chart: Income vs Expense
                    if (emptyMonth) {
                        // In an empty month the income/expense chart is replaced by this text and
                        // the pie item is skipped. The trend item is shown either way.
                        item {
                            Text(stringResource(R.string.no_data), color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(vertical = 16.dp))
                        }
                    } else {
                        item { IncomeExpenseItem(report).invoke(this) }
                    }

                    // Monthly trend bar chart
                    item { MonthlyTrendItem(report).invoke(this) }

                    // Expenses pie chart
                    if (!emptyMonth) {
                        item { CategoryBreakdownItem(report).invoke(this) }
                    }

                    // Category bar labels
                    if (!report.category_breakdown.isNullOrEmpty()) {
                        item {
                            ZalderelCard(title = stringResource(R.string.expenses_by_category)) {
                                // Sorting by magnitude puts the largest category first, and only
                                // the largest bar reaches full width. Example: totals -300 and 150
                                // sort to 300, 150 and give bar fractions 1.0 and 0.5.
                                val sorted = report.category_breakdown.sortedByDescending { kotlin.math.abs(it.total) }
                                // maxOf would throw on an empty list; the isNullOrEmpty guard
                                // above prevents that. The 1.0 fallback avoids dividing by zero
                                // when every total is zero.
                                val maxTotal = sorted.maxOf { kotlin.math.abs(it.total) }.takeIf { it > 0 } ?: 1.0
                                sorted.forEach { cat ->
                                    CategoryBar(cat.category, kotlin.math.abs(cat.total), maxTotal)
                                    Spacer(Modifier.height(4.dp))
                                }
                            }
                            Spacer(Modifier.height(8.dp))
                        }
                    }

                    // Account activity: each account's opening and closing balance with the
                    // money that came in and went out during the month.
                    if (report.account_activity.isNotEmpty()) {
                        item {
                            ZalderelCard(title = stringResource(R.string.account_activity)) {
                                // One row per account, in the order the report lists them.
                                report.account_activity.forEach { activity ->
                                    AccountActivityRow(activity)
                                }
                            }
                            Spacer(Modifier.height(8.dp))
                        }
                    }

                    // Receivables & Payables summary
                    // The app keeps no invoices, so both are read from the accounts' closing
                    // balances: what the accounts hold in credit, and what is owed on those below
                    // zero.
                    item {
                        ZalderelCard(title = stringResource(R.string.summary), modifier = Modifier.padding(vertical = 8.dp)) {
                            Row(Modifier.fillMaxWidth()) {
                                // Receivables sum only positive closings; payables negate the sum
                                // of negative closings so they display as positive. Example:
                                // closings 500, -200 and -50 give receivables 500 and payables
                                // 250. Accounts at exactly zero count in neither.
                                InfoChip(stringResource(R.string.receivables), formatAmount(report.account_activity.filter { it.closing > 0 }.sumOf { it.closing }), ZalderelGreen, Modifier.weight(1f))
                                Spacer(Modifier.width(8.dp))
                                InfoChip(stringResource(R.string.payables), formatAmount(-report.account_activity.filter { it.closing < 0 }.sumOf { it.closing }), ZalderelRed, Modifier.weight(1f))
                            }
                        }
                        Spacer(Modifier.height(8.dp))
                    }

                    // Export / download reports
                    // The transactions, accounts and PDF cards come first, then the three text
                    // reports; all of them share one busy marker.
                    item { ExportSection(selectedMonthState, downloadingState, scope, snackbarHostState, context, token).invoke(this) }
                    item {
                        // The base URL is joined directly to paths such as "export/...", so it
                        // must end with a slash.
                        val base = apiBaseUrl()
                        // Each card is busy only while the shared key starts with its own key. Its
                        // clicks are then disabled, but other cards stay clickable. Starting
                        // another export overwrites the key, so only the latest card shows a
                        // spinner.
                        ExportCard("🧾", "Income vs Expense", "Monthly totals and net balance", downloading?.startsWith("income") == true) { startDownload(scope, downloadingState, snackbarHostState, context, token, "income", "${base}export/income-expense?month=$selectedMonth&locale=${LocaleManager.language}", "income-expense-$selectedMonth.txt") }
                        // The month and language are read when the click happens, so the file name
                        // and query match the month currently selected.
                        ExportCard("📋", "Invoice Register", "Owner, description, amount, paid/due per invoice", downloading?.startsWith("invoices") == true) { startDownload(scope, downloadingState, snackbarHostState, context, token, "invoices", "${base}export/invoices?month=$selectedMonth&locale=${LocaleManager.language}", "invoices-$selectedMonth.txt") }
                        // The range ends on the month's last day, which is not always the 31st.
                        ExportCard("💵", "Cash In Hand", "One-day summary view (daily cash position)", downloading?.startsWith("cashinhand") == true) { startDownload(scope, downloadingState, snackbarHostState, context, token, "cashinhand", "${base}cash/day-summary?from=${selectedMonth}-01&to=${YearMonth.parse(selectedMonth).atEndOfMonth()}&locale=${LocaleManager.language}", "cashinhand-$selectedMonth.txt") }
                        Spacer(Modifier.height(16.dp))
                    }
                }
            } else {
                // Reached when loading is false and no report is held: either the load failed or
                // no load has produced data yet.
                Box(Modifier.fillMaxSize(), Alignment.Center) {
                    // A failed load says why in place of the empty text.
                    Text(error ?: stringResource(R.string.no_data), color = if (error != null) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
    }
}

/**
 * Disabling the click while busy stops repeated taps from starting the same download twice. The
 * trailing spacer belongs to the card, so cards placed one after another in a single item stay
 * 10dp apart.
 */
@Composable
fun ExportCard(icon: String, title: String, sub: String, busy: Boolean, onClick: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth().clickable(enabled = !busy) { onClick() }, shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(icon, fontSize = 22.sp)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(title, fontSize = 16.sp, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Medium)
                Text(sub, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            if (busy) CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            else Text("⬇️", fontSize = 18.sp)
        }
    }
    Spacer(Modifier.height(10.dp))
}

// key marks which export is busy until the download has been handed off
fun startDownload(scope: CoroutineScope, downloadingState: MutableState<String?>, snackbarHostState: SnackbarHostState, context: Context, token: String, key: String, endpoint: String, fileName: String) {
    // The key is set before launching, so the card turns busy on the next frame. downloadOk runs
    // on the IO dispatcher, and only a false result is announced. showSnackbar suspends until the
    // message is dismissed or times out, so after a failure the key stays set for that time plus
    // the 1500 ms delay.
    var downloading by downloadingState
    downloading = key
    scope.launch {
        val ok = withContext(Dispatchers.IO) { downloadOk(context, endpoint, fileName, token) }
        if (!ok) snackbarHostState.showSnackbar("Download failed to start")
        delay(1500); downloading = null
    }
}

// Downloads go to the same server as every API call, so the base URL setting covers them too.
fun apiBaseUrl(): String {
    // Read on every call, so a changed setting applies to the next URL built.
    return ApiClient.baseUrl
}

/**
 * Outflow is shown negated, so a recorded outflow of 120 appears as -120 beside the positive
 * inflow.
 */
@Composable
private fun AccountActivityRow(activity: AccountActivity) {
    Column(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
        Text("${activity.name} (${activity.currency})", fontSize = 14.sp, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Medium)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text("${stringResource(R.string.opening)} ${formatAmount(activity.opening)}", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text("${stringResource(R.string.closing)} ${formatAmount(activity.closing)}", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurface)
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text("${stringResource(R.string.inflow)} ${formatAmount(activity.inflow)}", fontSize = 12.sp, color = MaterialTheme.colorScheme.secondary)
            Text("${stringResource(R.string.outflow)} ${formatAmount(-activity.outflow)}", fontSize = 12.sp, color = MaterialTheme.colorScheme.error)
        }
    }
}

/**
 * Both bars are scaled to the larger value with a floor of 1.0. Example: income 800 and expense
 * 200 give widths 1.0 and 0.25. Negative values clamp to an empty bar, and two zeros give two
 * empty bars without dividing by zero.
 */
@Composable
fun IncomeExpenseBarChart(income: Double, expense: Double) {
    val max = maxOf(income, expense, 1.0)
    val incW = (income / max).toFloat().coerceIn(0f, 1f)
    val expW = (expense / max).toFloat().coerceIn(0f, 1f)
    Column(Modifier.fillMaxWidth()) {
        // Income bar
        Text(stringResource(R.string.income), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(4.dp))
        // The faint outer surface is the full-width track. The inner Row lets the filled surface
        // take its fraction of that track's width.
        Surface(Modifier.fillMaxWidth().height(28.dp), shape = RoundedCornerShape(4.dp), color = MaterialTheme.colorScheme.secondary.copy(alpha = 0.2f)) {
            Row(Modifier.fillMaxSize()) {
                Surface(Modifier.fillMaxWidth(incW).fillMaxHeight(), shape = RoundedCornerShape(4.dp), color = MaterialTheme.colorScheme.secondary) {}
            }
        }
        Text(formatAmount(income), color = MaterialTheme.colorScheme.secondary, fontSize = 13.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 2.dp))
        Spacer(Modifier.height(12.dp))
        // Expense bar
        Text(stringResource(R.string.expense), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(4.dp))
        Surface(Modifier.fillMaxWidth().height(28.dp), shape = RoundedCornerShape(4.dp), color = MaterialTheme.colorScheme.error.copy(alpha = 0.2f)) {
            Row(Modifier.fillMaxSize()) {
                Surface(Modifier.fillMaxWidth(expW).fillMaxHeight(), shape = RoundedCornerShape(4.dp), color = MaterialTheme.colorScheme.error) {}
            }
        }
        Text(formatAmount(expense), color = MaterialTheme.colorScheme.error, fontSize = 13.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 2.dp))
    }
}

@Composable
fun MonthlyTrendChart(labels: List<String>, income: List<Double>, expense: List<Double>) {
    // One shared maximum across both series keeps every row on the same scale. Empty lists fall
    // back to the 1.0 floor.
    val max = maxOf(income.maxOrNull() ?: 0.0, expense.maxOrNull() ?: 0.0, 1.0).toFloat()
    Column(Modifier.fillMaxWidth()) {
        // Legend
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Surface(Modifier.size(12.dp, 12.dp), color = MaterialTheme.colorScheme.secondary) {}
                Text(" ${stringResource(R.string.income)}", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Surface(Modifier.size(12.dp, 12.dp), color = MaterialTheme.colorScheme.error) {}
                Text(" ${stringResource(R.string.expense)}", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        Spacer(Modifier.height(8.dp))
        // Rows follow labels: a missing income or expense entry counts as 0, and values past the
        // last label are not drawn. Example: a maximum of 1000 and income of 400 gives a bar at
        // 0.4 width.
        labels.forEachIndexed { i, label ->
            val iv = (income.getOrNull(i) ?: 0.0).toFloat() / max
            val ev = (expense.getOrNull(i) ?: 0.0).toFloat() / max
            Row(Modifier.fillMaxWidth().padding(vertical = 3.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(label, modifier = Modifier.width(40.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp)
                Spacer(Modifier.width(8.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Surface(Modifier.fillMaxWidth(iv.coerceIn(0f, 1f)).height(8.dp), color = MaterialTheme.colorScheme.secondary.copy(alpha = 0.7f)) {}
                    Spacer(Modifier.height(2.dp))
                    Surface(Modifier.fillMaxWidth(ev.coerceIn(0f, 1f)).height(8.dp), color = MaterialTheme.colorScheme.error.copy(alpha = 0.7f)) {}
                }
                Spacer(Modifier.width(8.dp))
                Column(horizontalAlignment = Alignment.End) {
                    Text(formatAmount(income.getOrNull(i) ?: 0.0), fontSize = 9.sp, color = MaterialTheme.colorScheme.secondary)
                    Text(formatAmount(expense.getOrNull(i) ?: 0.0), fontSize = 9.sp, color = MaterialTheme.colorScheme.error)
                }
            }
        }
    }
}

/**
 * Slices are sized by absolute totals. Colors cycle through seven entries by index modulo the list
 * size, so an eighth category reuses the first color.
 */
@Composable
fun PieChart(categories: List<CategoryTotal>) {
    val colors = listOf(
        Color(0xFF6750A4), Color(0xFF386A20), Color(0xFFB3261E),
        Color(0xFF00639B), Color(0xFF7D5260), Color(0xFF8E4E00),
        Color(0xFF5F5F5F)
    )
    val total = categories.sumOf { kotlin.math.abs(it.total) }.coerceAtLeast(0.0)
    // Nothing is drawn when all totals are zero, which also keeps the divisions below away from
    // zero.
    if (total <= 0.0) return
    // Read here because MaterialTheme is only available in composable code, not inside the Canvas
    // draw lambda.
    val holeColor = MaterialTheme.colorScheme.background

    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Canvas(modifier = Modifier.size(190.dp)) {
            // -90 degrees is the top of the circle, and drawArc sweeps clockwise. Example: totals
            // 300 and -100 make a total of 400, so the sweeps are 270 and 90 and together close
            // the circle.
            var startAngle = -90f
            categories.forEachIndexed { idx, cat ->
                val sweep = (kotlin.math.abs(cat.total) / total * 360.0).toFloat()
                drawArc(color = colors[idx % colors.size], startAngle = startAngle, sweepAngle = sweep, useCenter = true)
                startAngle += sweep
            }
            // Painting a background-colored circle over the arcs turns the pie into a ring; the
            // hole's radius is 28% of the canvas's smaller side.
            drawCircle(color = holeColor, radius = size.minDimension * 0.28f)
        }
    }
    Spacer(Modifier.height(8.dp))
    categories.forEachIndexed { idx, cat ->
        val pct = (kotlin.math.abs(cat.total) / total * 100)
        Row(Modifier.fillMaxWidth().padding(vertical = 3.dp), verticalAlignment = Alignment.CenterVertically) {
            Surface(modifier = Modifier.size(10.dp), shape = RoundedCornerShape(50), color = colors[idx % colors.size]) {}
            Spacer(Modifier.width(8.dp))
            Text(cat.category, modifier = Modifier.weight(1f), fontSize = 12.sp)
            Text("${formatAmount(cat.total)} (${String.format(Locale.getDefault(), "%.1f", pct)}%)", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        }
    }
}

@Composable
fun CategoryBar(name: String, total: Double, maxTotal: Double) {
    // A non-positive maxTotal yields an empty bar instead of a division. The fraction is clamped,
    // so a total larger than the maximum still fills exactly the full width.
    val frac = if (maxTotal > 0) (total / maxTotal).toFloat().coerceIn(0f, 1f) else 0f
    // Non-negative totals take the error color and negative ones the secondary color. The category
    // card in this screen passes absolute values, so its bars always use the error color.
    val color = if (total >= 0) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.secondary
    Column(Modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(name, fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurface)
            Text(formatAmount(total), color = color, fontSize = 13.sp, fontWeight = FontWeight.Medium)
        }
        Spacer(Modifier.height(4.dp))
        Surface(Modifier.fillMaxWidth().height(8.dp), shape = RoundedCornerShape(3.dp), color = color.copy(alpha = 0.15f)) {
            Surface(Modifier.fillMaxWidth(frac).fillMaxHeight(), shape = RoundedCornerShape(3.dp), color = color) {}
        }
    }
}

/**
 * The caller's modifier goes on the Card, so weight(1f) on neighbouring chips splits the row's
 * width equally.
 */
@Composable
fun InfoChip(label: String, value: String, color: Color, modifier: Modifier = Modifier) {
    Card(modifier = modifier, shape = RoundedCornerShape(8.dp), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
        Column(Modifier.padding(12.dp)) {
            Text(label, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(value, color = color, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
    }
}
