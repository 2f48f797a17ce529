package com.zalderel.finance.ui.screens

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalderel.finance.R
import com.zalderel.finance.data.TokenManager

@Composable
fun ExchangeRatesScreen(onBack: () -> Unit) {
    val model: RatesViewModel = viewModel()
    val rates by model.rates.collectAsState()
    val loading by model.loading.collectAsState()
    val error by model.error.collectAsState()
    val showAddDialog = remember { mutableStateOf(false) }
    // Rates are listed against the user's own currency, the same default the accounts use.
    val baseCurrency = TokenManager.userCurrency ?: "BHD"

    LaunchedEffect(Unit) { model.loadRates() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.exchange_rates_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back)) }
                }
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = { showAddDialog.value = true }) {
                Icon(Icons.Default.Add, contentDescription = stringResource(R.string.add_rate))
            }
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 88.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item {
                Text("${stringResource(R.string.base_currency)}: $baseCurrency", fontWeight = FontWeight.Bold)
                Text(stringResource(R.string.rates_description), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            error?.let { message ->
                item { Text(stringResource(R.string.error_prefix) + message, color = MaterialTheme.colorScheme.error) }
            }
            if (loading && rates.isEmpty()) {
                item { Box(modifier = Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() } }
            } else if (rates.isEmpty()) {
                item { Text(stringResource(R.string.no_rates), color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(vertical = 24.dp)) }
            }
            items(rates) { rate ->
                Card(modifier = Modifier.fillMaxWidth()) {
                    Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            stringResource(R.string.rate_value_format, rate.from_cur, rate.rate.toString(), rate.to_cur),
                            modifier = Modifier.weight(1f)
                        )
                        IconButton(onClick = { model.deleteRate(rate.id) }) {
                            Icon(Icons.Default.Delete, contentDescription = stringResource(R.string.delete))
                        }
                    }
                }
            }
        }
    }

    if (showAddDialog.value) {
        AddRateDialog(
            baseCurrency = baseCurrency,
            onDismiss = { showAddDialog.value = false },
            onAdd = { from, to, rate ->
                model.addRate(from, to, rate)
                showAddDialog.value = false
            }
        )
    }
}

// The add-rate dialog: From and To pickers over one searchable currency list, and the rate.
@Composable
private fun AddRateDialog(baseCurrency: String, onDismiss: () -> Unit, onAdd: (String, String, Double) -> Unit) {
    // The pair starts as another currency against the base, since the server refuses a rate from
    // a currency to itself.
    val fromCur = remember { mutableStateOf(supportedCurrencies.first { it != baseCurrency }) }
    val toCur = remember { mutableStateOf(baseCurrency) }
    val fromExpanded = remember { mutableStateOf(false) }
    val toExpanded = remember { mutableStateOf(false) }
    val search = remember { mutableStateOf("") }
    val rateText = remember { mutableStateOf("") }
    // The search narrows both menus at once, matching codes case-insensitively.
    val currencies = supportedCurrencies.filter { it.contains(search.value.trim(), ignoreCase = true) }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.add_exchange_rate)) },
        text = {
            Column {
                OutlinedTextField(
                    value = search.value,
                    onValueChange = { search.value = it },
                    label = { Text(stringResource(R.string.search_currency)) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                if (currencies.isEmpty()) {
                    Text(stringResource(R.string.no_currency_found), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
                }
                Spacer(Modifier.height(8.dp))
                ExposedDropdownMenuBox(
                    expanded = readFromExpanded(fromExpanded),
                    onExpandedChange = FromExpandedToggle(fromExpanded)
                ) {
                    // The piece is called directly: handed over as the content object, its
                    // composable invoke is not reached through the function type at run time.
                    FromCurrencyDropdown(fromCur, fromExpanded, currencies).invoke(this)
                }
                Spacer(Modifier.height(8.dp))
                ExposedDropdownMenuBox(expanded = readToExpanded(toExpanded), onExpandedChange = ToExpandedToggle(toExpanded)) {
                    // Read-only like the From field: the To currency changes only through a pick.
                    OutlinedTextField(
                        value = readToCurrency(toCur),
                        onValueChange = ToCurrencyNoOp,
                        readOnly = true,
                        label = { Text(stringResource(R.string.to)) },
                        trailingIcon = { ToTrailingIcon(toExpanded).invoke() },
                        modifier = Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryNotEditable)
                    )
                    ExposedDropdownMenu(expanded = readToExpanded(toExpanded), onDismissRequest = CloseToMenu(toExpanded)) {
                        for (currency in currencies) {
                            DropdownMenuItem(text = { ToCurrencyLabel(currency).invoke() }, onClick = SelectToCurrency(currency, toCur, toExpanded))
                        }
                    }
                }
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = rateText.value,
                    onValueChange = { rateText.value = it },
                    label = { Text(stringResource(R.string.rate_label)) },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    modifier = Modifier.fillMaxWidth()
                )
            }
        },
        confirmButton = {
            TextButton(onClick = AddRateDialogAddAction(onAdd, rateText.value.toDoubleOrNull(), fromCur, toCur)) {
                Text(stringResource(R.string.add))
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } }
    )
}

// Accessors for the add-rate dialog's picker state, shared by its From and To pieces.
internal fun readFromCurrency(state: MutableState<String>): String = state.value

internal fun writeFromCurrency(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun readFromExpanded(state: MutableState<Boolean>): Boolean = state.value

internal fun writeFromExpanded(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun readToCurrency(state: MutableState<String>): String = state.value

internal fun writeToCurrency(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun readToExpanded(state: MutableState<Boolean>): Boolean = state.value

internal fun writeToExpanded(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
