/*
 * Shows the dashboard summary that DashboardViewModel holds, asking it to load on entry and
 * reading its state, loading and error flows. With no summary yet, the screen shows a spinner or
 * the error with a retry button. Once a summary exists, it fills a single LazyColumn in a fixed
 * order: summary cards, account groups, recent transactions, chart bars, then the category
 * breakdown when there is one. Account rows, the transactions heading and each recent transaction
 * hand navigation to the callbacks the caller passes in.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalderel.finance.R
import com.zalderel.finance.model.Transaction
import com.zalderel.finance.ui.theme.ZalderelGreen
import com.zalderel.finance.ui.theme.ZalderelRed

/**
 * The home tab: net worth and its change this month, assets and liabilities, the month's income
 * and expense, the accounts under their group names, the recent transactions, the chart bars and
 * the category breakdown, all in the currency the server reports.
 */
@Composable
fun DashboardScreen(
    onOpenTransactions: () -> Unit,
    onAccountClick: (Int, String) -> Unit,
    onNotifications: () -> Unit,
    model: DashboardViewModel = viewModel()
) {
    // collectAsState turns each flow into state, so any new value recomposes the screen.
    val state by model.state.collectAsState()
    val loading by model.loading.collectAsState()
    val error by model.error.collectAsState()

    // Loads once when the screen enters composition; coming back to the tab loads afresh.
    LaunchedEffect(Unit) { model.loadDashboard() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.dashboard_title)) },
                actions = {
                    IconButton(onClick = onNotifications) {
                        Icon(painterResource(R.drawable.ic_bell), contentDescription = stringResource(R.string.notifications_title))
                    }
                }
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        val dashboard = state
        // Copied to a plain val because the delegated state cannot be smart-cast after the null
        // check.
        if (dashboard == null) {
            // Without a summary there is either a request running or a failure to retry.
            Box(Modifier.fillMaxSize().padding(padding), Alignment.Center) {
                // The spinner also covers a missing summary with no error and no load running; the
                // error view needs both a non-null error and loading false.
                if (loading || error == null) {
                    CircularProgressIndicator()
                } else {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // The fallback is needed because error is a delegated property and is not
                        // smart-cast by the check above.
                        Text(error ?: "", color = MaterialTheme.colorScheme.error)
                        Spacer(Modifier.height(12.dp))
                        // Retry calls the same loadDashboard as the entry effect.
                        Button(onClick = { model.loadDashboard() }) { Text(stringResource(R.string.retry)) }
                    }
                }
            }
            // Ends the Scaffold content here, so none of the list below is built without a
            // summary.
            return@Scaffold
        }
        val currency = dashboard.currency
        // The month's income minus its expense, shown as the net worth change. Example: income
        // 3000 and expense 1200 give 1800 in green; expense above income gives a negative value in
        // red, and exactly 0 stays green.
        val monthNet = dashboard.monthly_stats.income - dashboard.monthly_stats.expense
        LazyColumn(modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp)) {
            item {
                // Every amount in these cards is followed by the summary's single currency code.
                ZalderelCard(title = stringResource(R.string.net_worth)) {
                    Text("${formatAmount(dashboard.net_worth)} $currency", fontSize = 26.sp, fontWeight = FontWeight.Bold)
                    Text(
                        stringResource(R.string.net_worth_delta, "${formatAmount(monthNet)} $currency"),
                        color = if (monthNet >= 0) ZalderelGreen else ZalderelRed,
                        fontSize = 13.sp
                    )
                }
                Spacer(Modifier.height(8.dp))
                Row(Modifier.fillMaxWidth()) {
                    // Both chips take weight 1f, so each row splits evenly around the 8dp spacer.
                    InfoChip(stringResource(R.string.total_assets), "${formatAmount(dashboard.total_assets)} $currency", ZalderelGreen, Modifier.weight(1f))
                    Spacer(Modifier.width(8.dp))
                    InfoChip(stringResource(R.string.total_liabilities), "${formatAmount(dashboard.total_liabilities)} $currency", ZalderelRed, Modifier.weight(1f))
                }
                Spacer(Modifier.height(8.dp))
                // The holdings and the owned fixed assets are the rest of the net worth.
                Row(Modifier.fillMaxWidth()) {
                    InfoChip(stringResource(R.string.portfolio_value), "${formatAmount(dashboard.portfolio_value)} $currency", ZalderelGreen, Modifier.weight(1f))
                    Spacer(Modifier.width(8.dp))
                    InfoChip(stringResource(R.string.total_asset_value), "${formatAmount(dashboard.fixed_assets_value)} $currency", ZalderelGreen, Modifier.weight(1f))
                }
                Spacer(Modifier.height(8.dp))
                Row(Modifier.fillMaxWidth()) {
                    InfoChip(stringResource(R.string.monthly_income), "${formatAmount(dashboard.monthly_stats.income)} $currency", ZalderelGreen, Modifier.weight(1f))
                    Spacer(Modifier.width(8.dp))
                    InfoChip(stringResource(R.string.monthly_expense), "${formatAmount(dashboard.monthly_stats.expense)} $currency", ZalderelRed, Modifier.weight(1f))
                }
            }

            // Each group gets its upper-cased header, then its accounts; a row opens that
            // account's transactions.
            dashboard.accounts.forEach { (groupName, accounts) ->
                item { GroupHeader(groupName)(this) }
                // Accounts are addressed by index: each item builds an AccountListItem over the
                // group's list and invokes it with that index.
                items(accounts.size) { index ->
                    with(AccountListItem(accounts, onAccountClick)) { invoke(index) }
                }
            }

            // The heading doubles as the way into the full transactions list.
            item {
                Row(
                    Modifier.fillMaxWidth().clickable(onClick = onOpenTransactions).padding(top = 20.dp, bottom = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(stringResource(R.string.recent_transactions), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    Text("›", fontSize = 18.sp, color = MaterialTheme.colorScheme.primary)
                }
            }
            // Every row opens the full transactions list; the click carries no transaction.
            items(dashboard.recent_transactions.size) { index ->
                RecentTransactionRow(dashboard.recent_transactions[index], onOpenTransactions)
            }

            // The chart item is always added, even when the breakdown below is skipped.
            item { with(ChartBarsItem(dashboard.chart)) { invoke() } }

            // Both spacers sit inside this item, so an empty breakdown leaves no gap at the end.
            if (dashboard.category_breakdown.isNotEmpty()) {
                item {
                    Spacer(Modifier.height(16.dp))
                    ZalderelCard(title = stringResource(R.string.category_breakdown)) {
                        PieChart(dashboard.category_breakdown)
                    }
                    Spacer(Modifier.height(16.dp))
                }
            }
        }
    }
}

/** A recent transaction: category or note, date and account, and the signed amount. */
@Composable
private fun RecentTransactionRow(transaction: Transaction, onClick: () -> Unit) {
    // The whole row is one click target. The amount at its end negates expenses, so an expense of
    // 25.0 shows as formatAmount(-25.0) in red.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            // Falls back from category to note to type. Example: no category and note "Lunch" give
            // "Lunch"; with both null the raw type shows.
            Text(transaction.category ?: transaction.note ?: transaction.type, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            // A missing date or account is dropped, so a row with only a date shows it without the
            // separator.
            Text(
                listOfNotNull(transaction.txn_date, transaction.acc_name).joinToString(" · "),
                fontSize = 12.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        // Expenses show as outflows; transfers keep the neutral colour because they move money
        // between the user's own accounts.
        Text(
            "${formatAmount(if (transaction.type == "expense") -transaction.amount else transaction.amount)} ${transaction.currency}",
            color = when (transaction.type) {
                "income" -> ZalderelGreen
                "expense" -> ZalderelRed
                else -> MaterialTheme.colorScheme.onSurface
            },
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
