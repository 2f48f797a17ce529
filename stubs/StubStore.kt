// Stands in for the app's server: the in-memory data behind StubServer (users, sessions, and one
// store per user), with the balance and currency rules every endpoint computes from.
package com.zalderel.finance.stubs

import com.zalderel.finance.model.Account
import com.zalderel.finance.model.Bill
import com.zalderel.finance.model.Category
import com.zalderel.finance.model.ExchangeRate
import com.zalderel.finance.model.FixedAsset
import com.zalderel.finance.model.Holding
import com.zalderel.finance.model.NotificationItem
import com.zalderel.finance.model.RecurringTransaction
import com.zalderel.finance.model.SavingsGoal
import com.zalderel.finance.model.Tag
import com.zalderel.finance.model.Transaction
import com.zalderel.finance.model.User
import java.time.LocalDate
import java.time.YearMonth
import java.util.UUID

/** An account as stored: the balance shown to the app is computed from opening_balance and the transactions. */
data class StoredAccount(
    val id: Int,
    var name: String,
    var group_name: String?,
    var currency: String,
    var opening_balance: Double,
    var type: String,
    var is_credit_card: Boolean,
    var bill_date: Int?,
    var credit_limit: Double?,
)

/** A bill as stored, with every date it was paid; status and days are computed when listed. */
data class StoredBill(var bill: Bill, val paid_dates: MutableList<String>)

/** One user's data; this is also the shape of the backup JSON (family links and shares stay out of it). */
class UserData {
    var accounts = mutableListOf<StoredAccount>()
    var transactions = mutableListOf<Transaction>()
    var categories = mutableListOf<Category>()
    var tags = mutableListOf<Tag>()
    var rates = mutableListOf<ExchangeRate>()
    var bills = mutableListOf<StoredBill>()
    var recurring = mutableListOf<RecurringTransaction>()
    var goals = mutableListOf<SavingsGoal>()
    var holdings = mutableListOf<Holding>()
    var fixed_assets = mutableListOf<FixedAsset>()
}

class StubUser(val id: Int, var name: String, var email: String, var password: String?, var verified: Boolean) {
    var currency = "BHD"
    var data = UserData()

    /** Ids of the linked family members; a link is kept on both sides. */
    val family = mutableSetOf<Int>()

    /** This user's accounts shared with others, as (account id, other user's id). */
    val shares = mutableListOf<Pair<Int, Int>>()

    fun toUser() = User(id, name, email, currency, null, verified)
}

class Session(val userId: Int, val access: String, val refresh: String)

/** A refusal: the server answers with this status and {"error": message}. */
class Fail(val status: Int, message: String) : Exception(message)

object StubStore {
    /** Every request runs under this lock, so the handlers never see half-made changes. */
    val lock = Any()
    val users = mutableListOf<StubUser>()
    val sessions = mutableListOf<Session>()
    val resetTokens = mutableMapOf<String, String>()
    val notifications = mutableListOf<NotificationItem>()
    private var lastId = 0

    fun nextId(): Int = ++lastId

    /** After a restore, new ids must stay above the restored ones. */
    fun keepIdsAbove(id: Int) {
        if (id > lastId) lastId = id
    }

    fun userByEmail(email: String): StubUser? = users.find { it.email.equals(email.trim(), ignoreCase = true) }

    fun userById(id: Int): StubUser? = users.find { it.id == id }

    fun newSession(user: StubUser): Session =
        Session(user.id, "acc-" + UUID.randomUUID(), "ref-" + UUID.randomUUID()).also { sessions.add(it) }

    /** The user whose access token the header carries, as "Bearer <token>". */
    fun userForHeader(header: String?): StubUser? {
        if (header == null || !header.startsWith("Bearer ")) return null
        val token = header.removePrefix("Bearer ").trim()
        return sessions.find { it.access == token }?.let { userById(it.userId) }
    }

    /** The categories a new user starts with: those the add-transaction screen's keyword suggestions name. */
    fun seedCategories(data: UserData) {
        listOf("Salary", "Profit / Interest", "Dividend").forEach { data.categories.add(Category(nextId(), it, null, null, "income")) }
        listOf(
            "Food", "Eating out", "Grocery", "House Rent", "School Fees", "Electricity", "Fuel", "Mobile/Internet",
            "Doctors", "Medicine", "Clothing", "Gift", "Transport", "Education", "Books", "Beauty", "Household",
        ).forEach { data.categories.add(Category(nextId(), it, null, null, "expense")) }
    }
}

/** Reads yyyy-MM-dd; a day past the month's end (as in "2024-02-31") means the month's last day. */
fun parseDate(text: String?): LocalDate? {
    val match = Regex("""(\d{4})-(\d{1,2})-(\d{1,2})(?: \d{1,2}:\d{2}(?::\d{2})?)?""").matchEntire(text?.trim() ?: return null) ?: return null
    val (year, month, day) = match.destructured
    if (month.toInt() !in 1..12 || day.toInt() < 1) return null
    val ym = YearMonth.of(year.toInt(), month.toInt())
    return ym.atDay(minOf(day.toInt(), ym.lengthOfMonth()))
}

fun parseMonth(text: String?): YearMonth? =
    Regex("""(\d{4})-(\d{1,2})""").matchEntire(text?.trim().orEmpty())?.destructured
        ?.let { (y, m) -> if (m.toInt() in 1..12) YearMonth.of(y.toInt(), m.toInt()) else null }

fun Transaction.date(): LocalDate = parseDate(txn_date) ?: LocalDate.MIN

/** The rate from one currency to another: set directly, or the inverse of the opposite pair. */
fun UserData.rate(from: String, to: String): Double? {
    if (from.equals(to, ignoreCase = true)) return 1.0
    rates.find { it.from_cur.equals(from, true) && it.to_cur.equals(to, true) }?.let { return it.rate }
    return rates.find { it.from_cur.equals(to, true) && it.to_cur.equals(from, true) && it.rate != 0.0 }?.let { 1 / it.rate }
}

/** Without a known rate the amount is taken as it is. */
fun UserData.convert(amount: Double, from: String, to: String): Double = amount * (rate(from, to) ?: 1.0)

/** How one transaction moves one account, in that account's currency. */
fun UserData.effect(txn: Transaction, account: StoredAccount): Double {
    val amount = convert(txn.amount, txn.currency, account.currency)
    var effect = 0.0
    if (txn.account_id == account.id) effect += when (txn.type) {
        "income" -> amount
        "expense", "transfer" -> -amount
        else -> 0.0
    }
    if (txn.type == "transfer" && txn.to_account_id == account.id) effect += amount
    return effect
}

/** Opening balance plus every transaction dated before `before` (all of them when null). */
fun UserData.balance(account: StoredAccount, before: LocalDate? = null): Double =
    account.opening_balance + transactions.filter { before == null || it.date() < before }.sumOf { effect(it, account) }

fun UserData.account(id: Int?): StoredAccount? = accounts.find { it.id == id }

fun UserData.toAccount(account: StoredAccount) = Account(
    account.id, account.name, account.group_name, account.currency, balance(account), account.type,
    account.is_credit_card, account.bill_date, account.credit_limit,
)

/** A transaction as listed: account names and the amount in the user's currency filled in. */
fun UserData.present(txn: Transaction, currency: String) = txn.copy(
    amount_bhd = convert(txn.amount, txn.currency, currency),
    acc_name = account(txn.account_id)?.name,
    to_acc_name = account(txn.to_account_id)?.name,
)

/** A liability's balance counts as owed whatever its sign, so it always lowers net worth. */
fun UserData.assetsAndLiabilities(accounts: List<StoredAccount>, currency: String): Pair<Double, Double> {
    var assets = 0.0
    var liabilities = 0.0
    for (account in accounts) {
        val value = convert(balance(account), account.currency, currency)
        if (account.type == "liability") liabilities += kotlin.math.abs(value) else assets += value
    }
    return assets to liabilities
}
