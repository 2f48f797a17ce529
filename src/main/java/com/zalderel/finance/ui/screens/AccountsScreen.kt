/*
 * Lists the user's accounts. It asks AccountsViewModel to load once, then builds the list from the
 * view model's response: a summary card of totals, an empty-state hint, and a header plus an item
 * per group. A floating button opens the account form sheet. Two remembered holders drive the
 * sheets: a true Boolean opens the add form, and a non-null Account opens the edit form for that
 * account. AccountFormSheet keeps its own field state, seeded from the account it is given, and
 * returns the collected values through onSave. The screen decides what each callback does with the
 * view model.
 */
package com.zalderel.finance.ui.screens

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalderel.finance.R
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.model.Account
import com.zalderel.finance.ui.theme.ZalderelGreen
import com.zalderel.finance.ui.theme.ZalderelRed

// The currency codes offered by the account sheet and the exchange-rate pickers, the same list the
// add-transaction form offers.
internal val supportedCurrencies = listOf(
    "BHD", "USD", "EUR", "GBP", "AED", "SAR", "INR", "BDT", "PKR", "JPY", "AUD", "CAD", "CHF", "CNY", "SGD",
    "MYR", "QAR", "KWD", "OMR", "EGP", "NGN", "ZAR"
)

/**
 * onAccountClick is passed on to each group's item content with its Int and String arguments
 * untouched. The default, AccountsScreenEmptyLambda, lets the screen be shown without a handler.
 */
@Composable
fun AccountsScreen(onAccountClick: (Int, String) -> Unit = AccountsScreenEmptyLambda) {
    val model: AccountsViewModel = viewModel()
    // This is kept as the State object rather than read through a delegate, because the whole
    // State is handed to each group's item content below. The list body reads state.value once
    // into response.
    val state = model.state.collectAsState()
    val loading by model.loading.collectAsState()
    val error by model.error.collectAsState()
    val showAddSheet = remember { mutableStateOf(false) }
    // A non-null value both opens the edit sheet and names the account it edits. In this file only
    // the group item content receives this holder, and the edit sheet's delete callback clears it.
    val editingAccount = remember { mutableStateOf<Account?>(null) }

    // Keyed on Unit, the load runs once when the screen enters composition. Recomposition does not
    // repeat it; only leaving the screen and coming back does.
    LaunchedEffect(Unit) { model.loadAccounts() }

    Scaffold(
        topBar = { TopAppBar(title = { Text(stringResource(R.string.accounts_title)) }) },
        floatingActionButton = {
            FloatingActionButton(onClick = { showAddSheet.value = true }) {
                Icon(Icons.Default.Add, contentDescription = stringResource(R.string.add_account))
            }
        }
    ) { padding ->
        val response = state.value
        // The 88 dp bottom padding lets the last card scroll up past the floating add button
        // instead of ending underneath it.
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 88.dp)
        ) {
            // The error item does not replace the data. When both an error and a response are
            // present, the message shows above the totals and groups.
            error?.let { message ->
                item { Text(stringResource(R.string.accounts_error_prefix, message), color = MaterialTheme.colorScheme.error) }
            }
            // Without a response there is nothing to total or group. The spinner shows only while
            // loading is true, so a null response after loading ends leaves just the error item,
            // if any. The return ends this LazyColumn builder early, so no further items are
            // added.
            if (response == null) {
                if (loading) item { Box(modifier = Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() } }
                return@LazyColumn
            }
            item {
                ZalderelCard {
                    // All three totals carry the response's single currency field, not any
                    // individual account's currency.
                    SummaryLine(stringResource(R.string.total_assets), response.total_assets, response.currency, ZalderelGreen)
                    SummaryLine(stringResource(R.string.total_liabilities), response.total_liabilities, response.currency, ZalderelRed)
                    SummaryLine(stringResource(R.string.net_worth), response.net_worth, response.currency, MaterialTheme.colorScheme.primary)
                }
            }
            // The hint is added alongside the group items, not instead of them. The loop below
            // still runs over response.grouped either way.
            if (response.accounts.isEmpty()) {
                item {
                    Column(modifier = Modifier.padding(vertical = 24.dp)) {
                        Text(stringResource(R.string.no_accounts), fontWeight = FontWeight.Bold)
                        Text(stringResource(R.string.no_accounts_hint), style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
            // Each group gets its name, then its net total and the card of its accounts.
            for ((groupName, accounts) in response.grouped) {
                // GroupHeader and GroupHeaderItemContent return values that are invoked with the
                // item's LazyItemScope. Each group therefore adds two separate lazy items.
                item { GroupHeader(groupName)(this) }
                // This is the only place in this file where editingAccount is handed out with the
                // power to hold an account. A tap inside a group's content is the route by which
                // the edit sheet can open.
                item { GroupHeaderItemContent(groupName, state, accounts, onAccountClick, editingAccount)(this) }
            }
        }
    }

    // The add sheet gets a null account, so its fields start blank with the fallback currency and
    // the asset type. It also gets a null onDelete, so no delete button is drawn.
    if (showAddSheet.value) {
        AccountFormSheet(
            account = null,
            onDismiss = CloseAddSheet(showAddSheet),
            onSave = AddAccountSubmit(model, showAddSheet),
            onDelete = null
        )
    }
    // Delete calls the view model and clears the holder in the same click. The sheet therefore
    // closes at once, without waiting on anything deleteAccount does.
    editingAccount.value?.let { account ->
        AccountFormSheet(
            account = account,
            onDismiss = CloseEditSheet(editingAccount),
            onSave = EditAccountSubmit(model, editingAccount),
            onDelete = {
                model.deleteAccount(account.id)
                editingAccount.value = null
            }
        )
    }
}

// One total of the summary card: label on the left, signed amount and currency on the right.
@Composable
private fun SummaryLine(label: String, amount: Double, currency: String, color: Color) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f))
        Text("${formatAmount(amount)} $currency", color = color, fontWeight = FontWeight.Bold)
    }
}

/**
 * The account form sheet, shared by add (account null) and edit. The fields start from the edited
 * account, or from the user's currency and an asset type for a new one.
 */
@Composable
private fun AccountFormSheet(
    account: Account?,
    onDismiss: () -> Unit,
    onSave: (String, String, String, Double, String, Boolean, Int?, Double?) -> Unit,
    onDelete: (() -> Unit)?
) {
    // Every field holder is keyed on account. Opening the sheet for a different account resets all
    // fields to that account's values, instead of keeping what was typed for the previous one.
    val name = remember(account) { mutableStateOf(account?.name ?: "") }
    val group = remember(account) { mutableStateOf(account?.group_name ?: "") }
    // Currency falls back in order: the account's own code, then TokenManager.userCurrency, then
    // "BHD". A new account therefore starts in the user's currency when one is known.
    val currency = remember(account) { mutableStateOf(account?.currency ?: TokenManager.userCurrency ?: "BHD") }
    // Numbers are edited as text. A balance of 100.0 starts as "100.0", and a missing one starts
    // as an empty string. The bill date and credit limit below follow the same rule.
    val balance = remember(account) { mutableStateOf(account?.balance?.toString() ?: "") }
    val type = remember(account) { mutableStateOf(account?.type ?: "asset") }
    val isCreditCard = remember(account) { mutableStateOf(account?.is_credit_card ?: false) }
    val billDate = remember(account) { mutableStateOf(account?.bill_date?.toString() ?: "") }
    val creditLimit = remember(account) { mutableStateOf(account?.credit_limit?.toString() ?: "") }
    val currencyExpanded = remember { mutableStateOf(false) }

    // skipPartiallyExpanded opens the sheet straight to full height rather than a half-height
    // first stop.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        // The column scrolls so every field stays reachable when the credit-card fields make the
        // form taller than the sheet.
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                stringResource(if (account == null) R.string.add_account else R.string.edit_account),
                style = MaterialTheme.typography.titleLarge
            )
            OutlinedTextField(
                value = name.value,
                onValueChange = { name.value = it },
                label = { Text(stringResource(R.string.account_name)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = group.value,
                onValueChange = { group.value = it },
                label = { Text(stringResource(R.string.group_hint)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            // The currency field is read-only, so the menu is the only way to change it.
            // PrimaryNotEditable makes a tap on the field open the menu rather than the keyboard.
            ExposedDropdownMenuBox(expanded = currencyExpanded.value, onExpandedChange = { currencyExpanded.value = it }) {
                OutlinedTextField(
                    value = currency.value,
                    onValueChange = {},
                    readOnly = true,
                    label = { Text(stringResource(R.string.currency)) },
                    trailingIcon = { TrailingIconContent(currencyExpanded)() },
                    modifier = Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryNotEditable)
                )
                // Choices come from supportedCurrencies. An edited account whose currency is not
                // in that list still shows its own code until another one is picked.
                ExposedDropdownMenu(expanded = currencyExpanded.value, onDismissRequest = CloseCurrencyMenu(currencyExpanded)) {
                    CurrencyMenuItems(supportedCurrencies, currency, currencyExpanded)(this)
                }
            }
            OutlinedTextField(
                value = balance.value,
                onValueChange = { balance.value = it },
                // An edit sends the balance the account should show now, so it is labelled as such.
                label = { Text(stringResource(if (account == null) R.string.opening_balance else R.string.balance)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                modifier = Modifier.fillMaxWidth()
            )
            // Type is stored as the exact strings "asset" and "liability". The dashboard row
            // colours any type other than "asset" as a liability.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FilterChip(selected = type.value == "asset", onClick = { type.value = "asset" }, label = { Text(stringResource(R.string.asset)) })
                FilterChip(selected = type.value == "liability", onClick = { type.value = "liability" }, label = { Text(stringResource(R.string.liability)) })
            }
            // Tapping the row and flipping the switch follow the same rule: a credit card is a liability.
            Row(
                modifier = Modifier.fillMaxWidth().clickable(onClick = ToggleCreditCardAction(isCreditCard, type)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(stringResource(R.string.credit_card_account))
                    Text(stringResource(R.string.credit_card_hint), style = MaterialTheme.typography.bodySmall)
                }
                Switch(checked = isCreditCard.value, onCheckedChange = CreditCardSwitchChanged(isCreditCard, type))
            }
            // Hiding the credit-card fields does not clear them. billDate and creditLimit keep
            // their text while the switch is off and show it again when the switch is turned back
            // on.
            if (isCreditCard.value) {
                OutlinedTextField(
                    value = billDate.value,
                    onValueChange = { billDate.value = it },
                    label = { Text(stringResource(R.string.bill_date_hint)) },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = creditLimit.value,
                    onValueChange = { creditLimit.value = it },
                    label = { Text(stringResource(R.string.credit_limit)) },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    modifier = Modifier.fillMaxWidth()
                )
            }
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // Delete appears only when the caller passes onDelete, and this screen does so for
                // the edit sheet alone.
                if (onDelete != null) {
                    TextButton(onClick = onDelete) { Text(stringResource(R.string.delete), color = MaterialTheme.colorScheme.error) }
                }
                // The weighted spacer pushes Cancel and Save to the right edge, leaving Delete,
                // when present, alone on the left.
                Spacer(Modifier.weight(1f))
                TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) }
                Spacer(Modifier.width(8.dp))
                // An empty name is refused: the button stays disabled until a name is typed.
                Button(
                    enabled = name.value.isNotBlank(),
                    onClick = SaveAccountAction(onSave, name, group, currency, balance, type, isCreditCard, billDate, creditLimit)
                ) { SaveButtonLabel(account)(this) }
            }
            Spacer(Modifier.height(16.dp))
        }
    }
}
