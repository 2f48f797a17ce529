// Stands in for the app's server: accounts, transactions, categories, tags, exchange rates,
// dashboard, reports and family, each answer computed from the user's in-memory data.
package com.zalderel.finance.stubs

import com.google.gson.JsonObject
import com.zalderel.finance.model.AccountActivity
import com.zalderel.finance.model.AccountsResponse
import com.zalderel.finance.model.CategoriesResponse
import com.zalderel.finance.model.Category
import com.zalderel.finance.model.CategoryTotal
import com.zalderel.finance.model.ChartData
import com.zalderel.finance.model.DashboardResponse
import com.zalderel.finance.model.ExchangeRate
import com.zalderel.finance.model.FamilyMember
import com.zalderel.finance.model.FamilyResponse
import com.zalderel.finance.model.GroupTotal
import com.zalderel.finance.model.MonthlyStats
import com.zalderel.finance.model.RatesResponse
import com.zalderel.finance.model.ReportsResponse
import com.zalderel.finance.model.SharedAccount
import com.zalderel.finance.model.SharedAccountsResponse
import com.zalderel.finance.model.Tag
import com.zalderel.finance.model.TagsResponse
import com.zalderel.finance.model.Transaction
import com.zalderel.finance.model.TransactionsResponse
import java.time.LocalDate
import java.time.YearMonth

private const val PER_PAGE = 50

/** Accounts without a group are listed under this name. */
const val NO_GROUP = "Other"

fun stats(data: UserData, txns: List<Transaction>, currency: String): MonthlyStats {
    fun total(type: String) = txns.filter { it.type == type }.sumOf { data.convert(it.amount, it.currency, currency) }
    return MonthlyStats(total("income"), total("expense"), total("transfer"))
}

/** Expenses by category, largest first. */
fun breakdown(data: UserData, txns: List<Transaction>, currency: String): List<CategoryTotal> =
    txns.filter { it.type == "expense" }.groupBy { it.category?.ifBlank { null } ?: "Uncategorized" }
        .map { (name, list) -> CategoryTotal(name, list.sumOf { data.convert(it.amount, it.currency, currency) }) }
        .sortedByDescending { it.total }

/** Income and expense per month, labelled yyyy-MM. */
fun chart(data: UserData, first: YearMonth, last: YearMonth, currency: String): ChartData {
    val months = generateSequence(first) { it.plusMonths(1) }.takeWhile { it <= last }.toList()
    val perMonth = months.map { month -> stats(data, data.transactions.filter { YearMonth.from(it.date()) == month }, currency) }
    return ChartData(months.map { it.toString() }, perMonth.map { it.income }, perMonth.map { it.expense })
}

fun grouped(data: UserData): Map<String, List<com.zalderel.finance.model.Account>> =
    data.accounts.groupBy { it.group_name ?: NO_GROUP }.mapValues { (_, list) -> list.map { data.toAccount(it) } }

fun groupTotals(data: UserData, currency: String): Map<String, GroupTotal> =
    data.accounts.groupBy { it.group_name ?: NO_GROUP }.mapValues { (_, list) ->
        val (assets, liabilities) = data.assetsAndLiabilities(list, currency)
        GroupTotal(assets, liabilities, assets - liabilities)
    }

fun report(data: UserData, from: LocalDate, to: LocalDate, currency: String): ReportsResponse {
    val txns = data.transactions.filter { it.date() in from..to }
    val counts = listOf("income", "expense", "transfer").associateWith { type -> txns.count { it.type == type } } + ("total" to txns.size)
    val activity = data.accounts.map { account ->
        val effects = txns.map { data.effect(it, account) }
        val opening = data.balance(account, from)
        val inflow = effects.filter { it > 0 }.sum()
        val outflow = effects.filter { it < 0 }.sumOf { -it }
        AccountActivity(account.id, account.name, account.currency, opening, inflow, outflow, opening + inflow - outflow)
    }
    // The trend covers the range, and at least the six months that end with it.
    val first = minOf(YearMonth.from(from), YearMonth.from(to).minusMonths(5))
    return ReportsResponse(from.toString(), to.toString(), stats(data, txns, currency), counts, breakdown(data, txns, currency),
        activity, chart(data, first, YearMonth.from(to), currency), currency)
}

/** The id that delete calls send in the query. */
fun requireId(call: Call): Int = call.q("id")?.toIntOrNull() ?: throw Fail(400, "id is required")

/** The type, amount, account and transfer destination of a transaction or recurring body, checked against the user's accounts. */
data class Movement(val type: String, val amount: Double, val account: StoredAccount, val toAccount: StoredAccount?)

fun movementFrom(body: JsonObject, data: UserData): Movement {
    val type = body.str("type", "expense")
    if (type !in listOf("income", "expense", "transfer")) throw Fail(400, "Type must be income, expense or transfer")
    val amount = body.num("amount")
    if (amount <= 0) throw Fail(400, "Amount must be greater than zero")
    val account = data.account(body.int("account_id")) ?: throw Fail(400, "Choose an account")
    val toAccount = if (type != "transfer") null else
        data.account(body.int("to_account_id"))?.takeIf { it.id != account.id } ?: throw Fail(400, "Choose another account to transfer to")
    return Movement(type, amount, account, toAccount)
}

/** A transaction from the request body, checked against the user's accounts. */
private fun transactionFrom(call: Call, id: Int, source: String?): Transaction {
    val body = call.json()
    val (type, amount, account, toAccount) = movementFrom(body, call.data)
    val date = body.strOrNull("txn_date")?.let { parseDate(it) ?: throw Fail(400, "Invalid date: $it") } ?: LocalDate.now()
    return Transaction(id, date.toString(), type, amount, body.str("currency").ifEmpty { account.currency }.uppercase(), 0.0,
        account.id, toAccount?.id, body.strOrNull("category"), body.strOrNull("subcategory"), body.strOrNull("note"),
        body.strOrNull("tags"), source)
}

/** The text a search looks through: date, category, note, tags, account names and the amount. */
private fun searchText(data: UserData, txn: Transaction): String = listOf(
    txn.txn_date, txn.category, txn.subcategory, txn.note, txn.tags, data.account(txn.account_id)?.name,
    data.account(txn.to_account_id)?.name, txn.amount.toString(), "%.2f".format(txn.amount),
).joinToString(" ") { it.orEmpty() }.lowercase()

private fun accountFrom(call: Call, existing: StoredAccount?): StoredAccount {
    val body = call.json()
    val name = body.str("name")
    if (name.isEmpty()) throw Fail(400, "Account name is required")
    val type = body.str("type", "asset").lowercase()
    if (type !in listOf("asset", "liability")) throw Fail(400, "Type must be asset or liability")
    val creditCard = body.bool("isCreditCard")
    val account = StoredAccount(existing?.id ?: StubStore.nextId(), name, body.strOrNull("group"), body.str("currency", "BHD").uppercase(),
        body.num("balance"), type, creditCard, body.int("billDate").takeIf { creditCard }, body.num("creditLimit", -1.0).takeIf { creditCard && it >= 0 })
    // An edit sends the balance the account should show now, so the opening balance absorbs the difference.
    if (existing != null) account.opening_balance = existing.opening_balance + account.opening_balance - call.data.balance(existing)
    return account
}

private fun tagNames(txn: Transaction): List<String> = txn.tags.orEmpty().split(',').map { it.trim().removePrefix("#").lowercase() }

fun financeRoutes(): Map<String, (Call) -> Reply> = mapOf(
    "GET accounts" to { call ->
        val data = call.data
        val currency = call.user.currency
        val (assets, liabilities) = data.assetsAndLiabilities(data.accounts, currency)
        ok(AccountsResponse(data.accounts.map { data.toAccount(it) }, grouped(data), groupTotals(data, currency), assets, liabilities,
            assets - liabilities, currency))
    },
    "POST accounts/add" to { call -> accountFrom(call, null).let { call.data.accounts.add(it); done("Account added", it.id) } },
    "PUT accounts/edit" to { call ->
        val data = call.data
        val index = data.accounts.indexOfFirst { it.id == call.json().int("id") }
        if (index < 0) throw Fail(404, "Account not found")
        data.accounts[index] = accountFrom(call, data.accounts[index])
        done("Account updated")
    },
    // Deleting an account takes its transactions with it, so the other balances stay as they were computed.
    "DELETE accounts/delete" to { call ->
        val data = call.data
        val id = requireId(call)
        if (!data.accounts.removeIf { it.id == id }) throw Fail(404, "Account not found")
        data.transactions.removeIf { it.account_id == id || it.to_account_id == id }
        data.recurring.removeIf { it.account_id == id || it.to_account_id == id }
        data.bills.filter { it.bill.account_id == id }.forEach { it.bill = it.bill.copy(account_id = null) }
        call.user.shares.removeIf { it.first == id }
        done("Account deleted")
    },

    "GET transactions" to { call ->
        val data = call.data
        val currency = call.user.currency
        val month = call.q("month")?.let { parseMonth(it) ?: throw Fail(400, "Invalid month: $it") }
        val from = call.q("from")?.let { parseDate(it) ?: throw Fail(400, "Invalid date: $it") } ?: month?.atDay(1)
        val to = call.q("to")?.let { parseDate(it) ?: throw Fail(400, "Invalid date: $it") } ?: month?.atEndOfMonth()
        val account = call.q("account_id")?.let { id -> data.account(id.toIntOrNull()) ?: throw Fail(404, "Account not found") }
        val inRange = data.transactions.filter { (from == null || it.date() >= from) && (to == null || it.date() <= to) }
        val scoped = inRange.filter { account == null || it.account_id == account.id || it.to_account_id == account.id }
        val type = call.q("type")?.lowercase()?.takeIf { it != "all" }
        val category = call.q("category")?.takeIf { !it.equals("all", ignoreCase = true) }
        val search = call.q("search")?.lowercase()
        val min = call.q("amount_min")?.toDoubleOrNull()
        val max = call.q("amount_max")?.toDoubleOrNull()
        val matched = scoped.filter { txn ->
            (type == null || txn.type == type) && (category == null || txn.category.equals(category, ignoreCase = true)) &&
                (min == null || txn.amount >= min) && (max == null || txn.amount <= max) &&
                (search == null || searchText(data, txn).contains(search))
        }.sortedWith(compareByDescending<Transaction> { it.txn_date }.thenByDescending { it.id })
        val page = (call.q("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val shown = matched.drop((page - 1) * PER_PAGE).take(PER_PAGE).map { data.present(it, currency) }
        // For one account: its balance before the range, the range's transfers, and its balance at the range's end.
        var opening = 0.0
        var closing = 0.0
        var transferIn = 0.0
        var transferOut = 0.0
        if (account != null) {
            opening = if (from == null) account.opening_balance else data.balance(account, from)
            closing = opening + scoped.sumOf { data.effect(it, account) }
            val transfers = scoped.filter { it.type == "transfer" }
            transferIn = transfers.filter { it.to_account_id == account.id }.sumOf { data.convert(it.amount, it.currency, account.currency) }
            transferOut = transfers.filter { it.account_id == account.id }.sumOf { data.convert(it.amount, it.currency, account.currency) }
        }
        val categories = data.transactions.mapNotNull { it.category?.ifBlank { null } }.distinct().sorted()
        ok(TransactionsResponse(shown, matched.size, page, PER_PAGE, maxOf(1, (matched.size + PER_PAGE - 1) / PER_PAGE),
            stats(data, matched, currency), opening, transferIn, transferOut, closing, categories))
    },
    "POST transactions/add" to { call ->
        transactionFrom(call, StubStore.nextId(), "manual").let { call.data.transactions.add(it); done("Transaction added", it.id) }
    },
    "PUT transactions/edit" to { call ->
        val data = call.data
        val index = data.transactions.indexOfFirst { it.id == call.json().int("id") }
        if (index < 0) throw Fail(404, "Transaction not found")
        data.transactions[index] = transactionFrom(call, data.transactions[index].id, data.transactions[index].source)
        done("Transaction updated")
    },
    "DELETE transactions/reverse" to { call ->
        val id = requireId(call)
        if (!call.data.transactions.removeIf { it.id == id }) throw Fail(404, "Transaction not found")
        done("Transaction reversed")
    },

    "GET categories" to { call -> ok(CategoriesResponse(call.data.categories.sortedWith(compareBy({ it.type }, { it.name.lowercase() })))) },
    "POST categories/add" to { call ->
        val body = call.json()
        val name = body.str("name")
        val type = body.str("type", "expense").lowercase()
        if (name.isEmpty()) throw Fail(400, "Category name is required")
        if (call.data.categories.any { it.name.equals(name, true) && it.type == type }) throw Fail(409, "This category already exists")
        val category = Category(StubStore.nextId(), name, body.strOrNull("parent"), body.strOrNull("icon"), type)
        call.data.categories.add(category)
        done("Category added", category.id)
    },
    "DELETE categories/delete" to { call ->
        val id = requireId(call)
        if (!call.data.categories.removeIf { it.id == id }) throw Fail(404, "Category not found")
        done("Category deleted")
    },

    "GET tags" to { call ->
        val data = call.data
        ok(TagsResponse(data.tags.map { tag -> tag.copy(usage_count = data.transactions.count { tag.name.removePrefix("#").lowercase() in tagNames(it) }) }))
    },
    "POST tags/add" to { call ->
        val body = call.json()
        val name = body.str("name")
        if (name.isEmpty()) throw Fail(400, "Tag name is required")
        if (call.data.tags.any { it.name.equals(name, true) }) throw Fail(409, "This tag already exists")
        val tag = Tag(StubStore.nextId(), name, body.str("color", "#6B7280"), 0)
        call.data.tags.add(tag)
        done("Tag added", tag.id)
    },
    // TagRequest carries no id, so an edit finds the tag by its name and changes its colour.
    "PUT tags/edit" to { call ->
        val body = call.json()
        val index = call.data.tags.indexOfFirst { it.name.equals(body.str("name"), true) }
        if (index < 0) throw Fail(404, "Tag not found")
        call.data.tags[index] = call.data.tags[index].copy(color = body.str("color", "#6B7280"))
        done("Tag updated")
    },
    "DELETE tags/delete" to { call ->
        val id = requireId(call)
        if (!call.data.tags.removeIf { it.id == id }) throw Fail(404, "Tag not found")
        done("Tag deleted")
    },

    "GET rates" to { call -> ok(RatesResponse(call.data.rates)) },
    // Setting a pair that exists changes its rate.
    "POST rates/set" to { call ->
        val body = call.json()
        val from = body.str("from_cur").uppercase()
        val to = body.str("to_cur").uppercase()
        val rate = body.num("rate")
        if (from.isEmpty() || to.isEmpty() || from == to) throw Fail(400, "Choose two different currencies")
        if (rate <= 0) throw Fail(400, "Rate must be greater than zero")
        val rates = call.data.rates
        val index = rates.indexOfFirst { it.from_cur == from && it.to_cur == to }
        if (index >= 0) rates[index] = rates[index].copy(rate = rate) else rates.add(ExchangeRate(StubStore.nextId(), from, to, rate))
        done("Rate saved")
    },
    "DELETE rates/delete" to { call ->
        val id = requireId(call)
        if (!call.data.rates.removeIf { it.id == id }) throw Fail(404, "Rate not found")
        done("Rate deleted")
    },

    "GET dashboard" to { call ->
        val data = call.data
        val currency = call.user.currency
        val month = YearMonth.now()
        val (assets, liabilities) = data.assetsAndLiabilities(data.accounts, currency)
        val portfolio = data.holdings.sumOf { data.convert(it.quantity * it.current_price, it.currency, currency) }
        val fixedAssets = data.fixed_assets.filter { it.status != "sold" }.sumOf { data.convert(it.current_value, it.currency, currency) }
        val monthTxns = data.transactions.filter { YearMonth.from(it.date()) == month }
        val recent = data.transactions.sortedWith(compareByDescending<Transaction> { it.txn_date }.thenByDescending { it.id })
            .take(10).map { data.present(it, currency) }
        // Net worth counts the holdings and the owned fixed assets besides the accounts.
        ok(DashboardResponse(assets - liabilities + portfolio + fixedAssets, assets, liabilities, portfolio, fixedAssets, currency,
            month.toString(), stats(data, monthTxns, currency), grouped(data), groupTotals(data, currency), recent,
            chart(data, month.minusMonths(5), month, currency), breakdown(data, monthTxns, currency)))
    },
    "GET reports" to { call ->
        val from = parseDate(call.q("from")) ?: throw Fail(400, "from must be a date (yyyy-MM-dd)")
        val to = parseDate(call.q("to")) ?: throw Fail(400, "to must be a date (yyyy-MM-dd)")
        if (to < from) throw Fail(400, "to is before from")
        ok(report(call.data, from, to, call.user.currency))
    },

    "GET family" to { call ->
        ok(FamilyResponse(call.user.family.mapNotNull { StubStore.userById(it) }.map { FamilyMember(it.id, it.name, it.email, null) }))
    },
    "GET family/shared" to { call ->
        val me = call.user
        ok(SharedAccountsResponse(StubStore.users.flatMap { owner ->
            owner.shares.filter { it.second == me.id }.mapNotNull { owner.data.account(it.first) }.map {
                SharedAccount(it.id, it.name, it.group_name, it.currency, owner.data.balance(it), it.type, owner.name, owner.email)
            }
        }))
    },
    "POST family/link" to { call ->
        val me = call.user
        val other = StubStore.userByEmail(call.json().str("email_or_phone")) ?: throw Fail(404, "No registered user has this e-mail")
        if (other === me) throw Fail(400, "You cannot link yourself")
        if (other.id in me.family) throw Fail(409, "Already linked")
        me.family.add(other.id)
        other.family.add(me.id)
        done("Member linked", other.id)
    },
    // Unlinking also ends the sharing between the two.
    "POST family/unlink" to { call ->
        val me = call.user
        val other = StubStore.userById(call.json().int("user_id") ?: -1)?.takeIf { it.id in me.family } ?: throw Fail(404, "Not a family member")
        me.family.remove(other.id)
        other.family.remove(me.id)
        me.shares.removeIf { it.second == other.id }
        other.shares.removeIf { it.second == me.id }
        done("Member removed")
    },
    "POST family/share" to { call ->
        val me = call.user
        val body = call.json()
        val account = me.data.account(body.int("account_id")) ?: throw Fail(404, "Account not found")
        val other = StubStore.userByEmail(body.str("email"))?.takeIf { it.id in me.family }
            ?: throw Fail(400, "Link this person as a family member first")
        if (account.id to other.id in me.shares) throw Fail(409, "Already shared with this member")
        me.shares.add(account.id to other.id)
        done("Account shared")
    },
    // The owner stops sharing with the member named by e-mail, or a member drops an account its owner (named by e-mail) shared.
    "POST family/unshare" to { call ->
        val me = call.user
        val body = call.json()
        val accountId = body.int("account_id")
        val other = StubStore.userByEmail(body.str("email")) ?: throw Fail(404, "No registered user has this e-mail")
        val removed = if (me.data.account(accountId) != null) me.shares.remove(accountId to other.id) else other.shares.remove(accountId to me.id)
        if (!removed) throw Fail(404, "This account is not shared")
        done("Account unshared")
    },
)
