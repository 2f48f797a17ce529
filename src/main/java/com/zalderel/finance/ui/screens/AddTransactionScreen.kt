/*
 * Builds the form for entering an expense, income or transfer and hands it to a view model for
 * saving. Form fields live in remembered MutableStates inside AddTransactionScreen, while
 * accounts, categories, loading flags and the save result come from AddTxnViewModel flows
 * collected as State. On open the screen asks the model to load accounts and categories. A keyword
 * table turns the note into a category: it is filled in automatically when the category is empty
 * and otherwise offered as a suggestion. Small private classes supply the dropdowns' callbacks and
 * menu rows over the shared state holders, and a saved flag from the model triggers onSaved.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.zalderel.finance.model.Category
import com.zalderel.finance.R
import com.zalderel.finance.data.TokenManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Form values are held in remember blocks, so they survive recomposition but start over each time
 * the screen enters composition. Only the model's flows carry loading, error and saved status, and
 * the save click passes every field's holder to saveTransactionAction at once.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddTransactionScreen(onSaved: () -> Unit, onBack: () -> Unit, model: AddTxnViewModel = viewModel()) {
    // The form's fragments take the States themselves, so each is kept beside its delegate.
    val stateHolder      = model.state.collectAsState()
    val state       by stateHolder
    val accountsHolder   = model.accounts.collectAsState()
    val accounts    by accountsHolder
    // Categories are only read as a plain list here and are filtered before they reach the menu,
    // so no State holder is kept for them.
    val categories  by model.categories.collectAsState()
    // Both loading flags are passed to the menu builders as States, so the placeholder rows follow
    // the flag while the menu is open.
    val accLoadingHolder = model.accountsLoading.collectAsState()
    val catLoadingHolder = model.catsLoading.collectAsState()

    // Load accounts and categories on open
    LaunchedEffect(Unit) { model.loadAccounts(); model.loadCategories() }

    // The type is one of "expense", "income" or "transfer", and the chips, the category filter and
    // the save check all compare against these exact strings.
    val typeState = remember { mutableStateOf("expense") }
    var type      by typeState
    val amountState = remember { mutableStateOf("") }
    var amount    by amountState
    // When TokenManager.userCurrency is null the form starts in "BHD". The value is read once into
    // the remembered state, so a later change there does not reach an open form.
    val currencyState = remember { mutableStateOf(TokenManager.userCurrency ?: "BHD") }
    val currency  by currencyState

    // Keyword → category mapping for auto-assignment
    val categoryKeywords = mapOf(
        "salary" to "Salary", "wages" to "Salary", "pay" to "Salary", "commission" to "Salary",
        "interest" to "Profit / Interest", "profit" to "Profit / Interest",
        "dividend" to "Dividend",
        "food" to "Food", "lunch" to "Eating out", "dinner" to "Eating out",
        "breakfast" to "Eating out", "restaurant" to "Eating out", "cafe" to "Eating out",
        "grocery" to "Grocery", "supermarket" to "Grocery", "market" to "Grocery",
        "vegetable" to "Grocery",
        "rent" to "House Rent", "landlord" to "House Rent",
        "school" to "School Fees", "tuition" to "School Fees", "fee" to "School Fees",
        "university" to "School Fees",
        "electric" to "Electricity", "electricity" to "Electricity", "ewa" to "Electricity",
        "fuel" to "Fuel", "petrol" to "Fuel", "gas" to "Fuel", "diesel" to "Fuel",
        "mobile" to "Mobile/Internet", "internet" to "Mobile/Internet",
        "wifi" to "Mobile/Internet", "telecom" to "Mobile/Internet",
        "doctor" to "Doctors", "clinic" to "Doctors", "medicine" to "Medicine",
        "pharmacy" to "Medicine",
        "clothing" to "Clothing", "dress" to "Clothing", "shoes" to "Clothing",
        "gift" to "Gift", "present" to "Gift",
        "taxi" to "Transport", "uber" to "Transport", "bus" to "Transport",
        "transport" to "Transport", "fare" to "Transport",
        "education" to "Education", "course" to "Education",
        "book" to "Books", "stationery" to "Books",
        "beauty" to "Beauty", "salon" to "Beauty", "haircut" to "Beauty",
        "household" to "Household", "cleaning" to "Household",
        "hotel" to "Eating out", "travel" to "Transport"
    )

    // Account ids of 0 mean "nothing chosen". The field text and the save check both treat only
    // ids above 0 as a selection.
    val accountIdState = remember { mutableStateOf(0) }
    val accountId   by accountIdState
    val toAccountIdState = remember { mutableStateOf(0) }  // destination account for transfers
    val toAccountId by toAccountIdState
    val categoryState = remember { mutableStateOf("") }
    var category    by categoryState
    val noteState = remember { mutableStateOf("") }
    val note        by noteState
    val tagsState = remember { mutableStateOf("") }
    var tags        by tagsState

    // Transaction date — default today
    val txnDateState = remember {
        // Locale.ENGLISH keeps the digits ASCII whatever the device language, so today gives text
        // in the shape 2024-03-05 (illustrative). The field is free text afterwards and is sent as
        // typed.
        mutableStateOf(SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date()))
    }
    var txnDate by txnDateState

    // The keyword match for the note, offered under the category field whenever the category
    // chosen differs from it (the effect below fills only an empty category).
    val suggestion = remember(note, type, categories) {
        // The keys match anywhere in the lowercased note, not as whole words, and the first key in
        // table order wins. The note "Lunch at cafe" hits "lunch" before "cafe", giving "Eating
        // out", and "gasoline" contains "gas", giving "Fuel".
        val lower = note.lowercase()
        categoryKeywords.entries.firstOrNull { lower.contains(it.key) }?.value
            ?.takeIf { match -> type != "transfer" && note.isNotBlank() && categories.any { it.type == type && it.name == match } }
    }

    // Auto-assign category when note changes
    LaunchedEffect(note, type) {
        // The category is filled only while it is empty, so a choice the user made is never
        // overwritten. Categories are not a key, so the check uses the list as it stood when note
        // or type last changed.
        if (type != "transfer" && category.isEmpty() && note.isNotBlank()) {
            val lower = note.lowercase()
            val match = categoryKeywords.entries.firstOrNull { lower.contains(it.key) }?.value
            // A keyword only counts if a category with that exact name exists for the current
            // type. "salary" while entering an expense finds no expense category named "Salary"
            // and leaves the field empty.
            if (match != null && categories.any { it.type == type && it.name == match }) {
                category = match
            }
        }
    }

    // The scrolling form takes weight(1f), so it fills the space above the action bar and scrolls
    // while the bar stays pinned to the bottom.
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {

        // Scrollable form
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
        ) {
            Text(stringResource(R.string.add_transaction), fontSize = 22.sp, fontWeight = FontWeight.Bold,
                 color = MaterialTheme.colorScheme.onBackground)
            Spacer(Modifier.height(20.dp))

            // ── Type selector ──────────────────────────────────────────
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each chip click clears the category, because categories are filtered by type and
                // the old name may not exist for the new one. The empty category also lets the
                // auto-assign effect fill it again.
                listOf("expense","income","transfer").forEach { t ->
                    FilterChip(
                        selected = type == t, onClick = { type = t; category = "" },
                        label = { Text(typeLabel(t)) }, modifier = Modifier.weight(1f),
                        colors = FilterChipDefaults.filterChipColors(selectedContainerColor = when(t) {
                            "expense"  -> MaterialTheme.colorScheme.error
                            "income"   -> MaterialTheme.colorScheme.secondary
                            else       -> MaterialTheme.colorScheme.primary
                        })
                    )
                }
            }
            Spacer(Modifier.height(16.dp))

            // ── Amount ─────────────────────────────────────────────────
            OutlinedTextField(
                value = amount, onValueChange = { amount = it.filter { c -> c.isDigit() || c == '.' } },
                label = { Text("Amount") },
                modifier = Modifier.fillMaxWidth(), singleLine = true
            )
            Spacer(Modifier.height(12.dp))

            // ── Currency ───────────────────────────────────────────────
            val currExpandedState = remember { mutableStateOf(false) }
            var currExpanded by currExpandedState
            val currencies = remember { listOf("BHD","USD","EUR","GBP","AED","SAR","INR","BDT","PKR","JPY","AUD","CAD","CHF","CNY","SGD","MYR","QAR","KWD","OMR","EGP","NGN","ZAR") }
            ExposedDropdownMenuBox(expanded = currExpanded, onExpandedChange = { currExpanded = it }) {
                // The field is read-only, so its change callback never receives edits, and the
                // currency only changes through the menu items. menuAnchor places the menu under
                // this field.
                OutlinedTextField(value = currency, onValueChange = CurrencyNoOpLambda(), label = { Text(stringResource(R.string.currency_label)) }, readOnly = true,
                    trailingIcon = { CurrencyTrailingIcon(currExpandedState)() },
                    modifier = Modifier.fillMaxWidth().menuAnchor())
                ExposedDropdownMenu(expanded = currExpanded, onDismissRequest = CollapseCurrencyAction(currExpandedState)) {
                    // The menu's ColumnScope is handed to the content object, which writes the
                    // picked code into currencyState and closes the menu.
                    CurrencyMenuContent(currencies, currencyState, currExpandedState)(this)
                }
            }
            Spacer(Modifier.height(12.dp))

            // ── Account dropdown ───────────────────────────────────────
            val accExpandedState = remember { mutableStateOf(false) }
            var accExpanded by accExpandedState
            // The lookup gives null when nothing is chosen or the accounts have not loaded yet,
            // and the field then shows empty text.
            val selectedAcc = accounts.find { it.id == accountId }
            ExposedDropdownMenuBox(expanded = accExpanded, onExpandedChange = { accExpanded = it }) {
                OutlinedTextField(
                    value = if (accountId > 0) selectedAcc?.name ?: "" else "",
                    onValueChange = FromAccountTextIgnored,
                    label = { Text(stringResource(R.string.account_label)) },
                    readOnly = true,
                    trailingIcon = { FromAccountTrailingIcon(accExpandedState)() },
                    modifier = Modifier.fillMaxWidth().menuAnchor()
                )
                ExposedDropdownMenu(expanded = accExpanded, onDismissRequest = FromAccountMenuDismiss(accExpandedState)) {
                    // The holders go in as States rather than values, so the menu rows can read
                    // the current type and loading flag and write the chosen account id back.
                    FromAccountMenuContent(accLoadingHolder, accountsHolder, accExpandedState, typeState, accountIdState)(this)
                }
            }
            Spacer(Modifier.height(12.dp))

            // ── Transfer: To Account ────────────────────────────────────
            if (type == "transfer") {
                val toExpandedState = remember { mutableStateOf(false) }
                var toExpanded by toExpandedState
                // The lookup uses the same accounts list as the source account, so both menus
                // offer the same accounts.
                val toAcc = accounts.find { it.id == toAccountId }
                ExposedDropdownMenuBox(expanded = toExpanded, onExpandedChange = { toExpanded = it }) {
                    OutlinedTextField(
                        value = if (toAccountId > 0) toAcc?.name ?: "" else "",
                        onValueChange = ToAccountTextIgnored, label = { Text(stringResource(R.string.to_account_label)) }, readOnly = true,
                        trailingIcon = { ToAccountTrailingIcon(toExpandedState)() },
                        modifier = Modifier.fillMaxWidth().menuAnchor()
                    )
                    ExposedDropdownMenu(expanded = toExpanded, onDismissRequest = ToAccountMenuDismiss(toExpandedState)) {
                        AccountDropdownContent(accountsHolder, accountIdState, toAccountIdState, toExpandedState)
                    }
                }
                Spacer(Modifier.height(8.dp))
                // When no account is picked on either side, placeholder strings fill the "from …
                // to …" summary instead of an empty name.
                val fromName = selectedAcc?.name ?: stringResource(R.string.from_account_placeholder)
                val toName   = toAcc?.name ?: stringResource(R.string.to_account_placeholder)
                Text(stringResource(R.string.transferring_from_to, fromName, toName),
                     fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                // The warning appears only when both accounts are resolved and their currency
                // fields differ. The Save button's enabled check does not look at currency, so
                // such a transfer can still be saved.
                if (selectedAcc != null && toAcc != null && selectedAcc.currency != toAcc.currency) {
                    Spacer(Modifier.height(4.dp))
                    Text(
                        stringResource(R.string.diff_currency_warning),
                        fontSize = 12.sp, color = MaterialTheme.colorScheme.error
                    )
                }
                Spacer(Modifier.height(12.dp))
            } else {
                // ── Category dropdown (expense / income) ───────────────
                val catExpandedState = remember { mutableStateOf(false) }
                var catExpanded by catExpandedState
                // Only categories whose type equals the selected chip are offered, so switching
                // between expense and income swaps the whole list.
                val filteredCats = categories.filter { it.type == type }
                ExposedDropdownMenuBox(expanded = catExpanded, onExpandedChange = { catExpanded = it }) {
                    OutlinedTextField(
                        value = category,
                        onValueChange = CategoryNoOpLambda(),
                        label = { Text(stringResource(R.string.category_label)) },
                        readOnly = true,
                        trailingIcon = { CategoryTrailingIcon(catExpandedState)() },
                        modifier = Modifier.fillMaxWidth().menuAnchor()
                    )
                    ExposedDropdownMenu(expanded = catExpanded, onDismissRequest = CollapseCategoryAction(catExpandedState)) {
                        CategoryMenuContent(filteredCats, catLoadingHolder, catExpandedState, categoryState)(this)
                    }
                }
                // The row stays hidden when there is no match or when the category already equals
                // the suggestion. A manual pick that differs from the keyword match therefore
                // keeps the row visible.
                if (suggestion != null && suggestion != category) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(stringResource(R.string.suggested_category, suggestion), fontSize = 12.sp, modifier = Modifier.weight(1f))
                        // Accepting the suggestion simply overwrites the current category with the
                        // matched name.
                        TextButton(onClick = { category = suggestion }) { Text(stringResource(R.string.use_suggestion)) }
                    }
                }
                Spacer(Modifier.height(12.dp))
            }

            // ── Transaction date ───────────────────────────────────────
            OutlinedTextField(
                value = txnDate, onValueChange = { txnDate = it },
                label = { Text(stringResource(R.string.transaction_date_label)) },
                modifier = Modifier.fillMaxWidth(), singleLine = true
            )
            Spacer(Modifier.height(12.dp))

            // ── Note / description ─────────────────────────────────────
            OutlinedTextField(
                value = note, onValueChange = noteChangeHandler(noteState),
                label = { Text(stringResource(R.string.note_label)) },
                modifier = Modifier.fillMaxWidth(), maxLines = 3
            )
            Spacer(Modifier.height(12.dp))

            // ── Tags ───────────────────────────────────────────────────
            OutlinedTextField(
                value = tags, onValueChange = { tags = it },
                label = { Text(stringResource(R.string.tags_label)) },
                modifier = Modifier.fillMaxWidth(), singleLine = true
            )
            Spacer(Modifier.height(16.dp))

            // ── Error ──────────────────────────────────────────────────
            state.error?.let {
                // The message comes straight from the model's state and stays shown until the
                // model clears it.
                Text(it, color = MaterialTheme.colorScheme.error, fontSize = 14.sp)
                Spacer(Modifier.height(8.dp))
            }
            Spacer(Modifier.height(16.dp))
        }

        // ── Bottom action bar ──────────────────────────────────────────
        Surface(
            modifier = Modifier.fillMaxWidth().imePadding(),
            tonalElevation = 2.dp, shadowElevation = 8.dp
        ) {
            // imePadding on the surrounding Surface lifts this bar above the on-screen keyboard,
            // so Cancel and Save stay reachable while typing.
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Cancel calls onBack directly without touching the model, so nothing entered is
                // kept.
                OutlinedButton(onClick = onBack, modifier = Modifier.weight(1f)) {
                    Text(stringResource(R.string.cancel))
                }
                // Save needs an amount that parses as a number. The filter still allows text like
                // "1.2.3", which enables the button, but the click then returns without saving.
                // For non-transfers no destination is sent, even if one was picked earlier. A transfer
                // needs a destination other than its source.
                Button(
                    onClick = {
                        if (amount.toDoubleOrNull() == null) return@Button
                        saveTransactionAction(
                            model, typeState, amountState, currencyState, accountIdState, toAccountIdState,
                            categoryState, noteState, tagsState, txnDateState
                        )
                    },
                    modifier = Modifier.weight(1f),
                    enabled = !state.loading && amount.isNotEmpty() && accountId > 0
                              && (type != "transfer" || (toAccountId > 0 && toAccountId != accountId))
                ) {
                    // The content gets the state holder itself rather than the unwrapped state, so
                    // it reads loading status as it changes.
                    SaveButtonContent(stateHolder)
                }
            }
        }
    }

    // Navigate back on success
    LaunchedEffect(state.saved) { if (state.saved) onSaved() }
}

/** The label of a transaction type, as the type chips, the lists and the details show it. */
@Composable
internal fun typeLabel(type: String): String = when (type) {
    "income" -> stringResource(R.string.income)
    "transfer" -> stringResource(R.string.transfer)
    else -> stringResource(R.string.expense)
}

// The placeholder rows of the account menu (FromAccountMenuContent) read these while composing.
internal val loadingLabel: String
    /**
     * Each read calls stringResource, so it must happen during composition and follows the current
     * locale.
     */
    @Composable get() = stringResource(R.string.loading)

internal val noAccountsLabel: String
    @Composable get() = stringResource(R.string.no_accounts)

/**
 * The currency field is read-only, so this callback exists only to satisfy OutlinedTextField and
 * ignores whatever it is given.
 */
private class CurrencyNoOpLambda : (String) -> Unit {
    override fun invoke(it: String) {
    }
}

/**
 * Reading currencyExpanded.value inside the composable means the arrow recomposes and flips
 * whenever the menu opens or closes.
 */
private class CurrencyTrailingIcon(private val currencyExpanded: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        val currencyExpanded = currencyExpanded
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = currencyExpanded.value)
    }
}

/**
 * This is used as the menu's dismiss callback, so a tap outside the menu or the back gesture sets
 * the shared flag to false and closes it.
 */
private class CollapseCurrencyAction(private val currencyExpanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        val currencyExpanded = currencyExpanded
        currencyExpanded.value = false
    }
}

/**
 * The rows are emitted in list order, one per currency code. A pick writes the code into the same
 * state the field displays and then closes the menu.
 */
private class CurrencyMenuContent(
    private val currencies: List<String>,
    private val currency: MutableState<String>,
    private val currencyExpanded: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        val currencies = currencies
        val currency = currency
        val currencyExpanded = currencyExpanded
        for (c in currencies) {
            DropdownMenuItem(
                text = { Text(c) },
                onClick = {
                    currency.value = c
                    currencyExpanded.value = false
                }
            )
        }
    }
}

/**
 * The category field is read-only as well, so edits never arrive here and the value changes only
 * through menu items, chip clicks, the suggestion or the auto-assign effect.
 */
private class CategoryNoOpLambda : (String) -> Unit {
    override fun invoke(it: String) {
    }
}

/**
 * The arrow follows catExpanded, which the field's expand callback and this file's collapse action
 * both write.
 */
private class CategoryTrailingIcon(private val catExpanded: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        val catExpanded = catExpanded
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = catExpanded.value)
    }
}

/**
 * This is passed as the category menu's dismiss callback and only clears the expanded flag, so the
 * chosen category stays as it was.
 */
private class CollapseCategoryAction(private val catExpanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        val catExpanded = catExpanded
        catExpanded.value = false
    }
}

/**
 * The menu shows exactly one of three cases, checked in order: a loading row, an empty row, or one
 * row per category of the current type. Only the last case changes the category.
 */
private class CategoryMenuContent(
    private val filteredCats: List<Category>,
    private val catsLoading: State<Boolean>,
    private val catExpanded: MutableState<Boolean>,
    private val category: MutableState<String>
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        val filteredCats = filteredCats
        val catsLoading = catsLoading
        val catExpanded = catExpanded
        val category = category
        // The loading row's click does nothing, so the menu stays open until the flag turns false
        // and real rows replace it.
        if (catsLoading.value) {
            DropdownMenuItem(
                text = { Text("Loading...") },
                onClick = {}
            )
        } else if (filteredCats.isEmpty()) {
            // This row appears once loading has ended and no category matches the current type.
            // Clicking it just closes the menu and leaves the category unchanged.
            DropdownMenuItem(
                text = { Text("No categories") },
                onClick = { catExpanded.value = false }
            )
        } else {
            for (cat in filteredCats) {
                // The row shows the icon before the name, and a null icon leaves a leading space,
                // so "Fuel" shows as " Fuel". Only cat.name is stored, so the field and the
                // keyword checks compare plain names.
                DropdownMenuItem(
                    text = { Text("${cat.icon ?: ""} ${cat.name}") },
                    onClick = {
                        category.value = cat.name
                        catExpanded.value = false
                    }
                )
            }
        }
    }
}
