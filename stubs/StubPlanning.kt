// Stands in for the app's server: bills, recurring transactions, savings goals, portfolio
// holdings and fixed assets, with statuses and due dates computed from today's date.
package com.zalderel.finance.stubs

import com.zalderel.finance.model.Bill
import com.zalderel.finance.model.BillsResponse
import com.zalderel.finance.model.FixedAsset
import com.zalderel.finance.model.FixedAssetsResponse
import com.zalderel.finance.model.GoalsResponse
import com.zalderel.finance.model.Holding
import com.zalderel.finance.model.PortfolioResponse
import com.zalderel.finance.model.RecurringResponse
import com.zalderel.finance.model.RecurringTransaction
import com.zalderel.finance.model.SavingsGoal
import com.zalderel.finance.model.Transaction
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters

private val FREQUENCIES = listOf("daily", "weekly", "biweekly", "monthly", "quarterly", "yearly")

private fun dateOrToday(text: String?): LocalDate = text?.let { parseDate(it) ?: throw Fail(400, "Invalid date: $it") } ?: LocalDate.now()

private fun optionalDate(text: String?): String? = text?.let { (parseDate(it) ?: throw Fail(400, "Invalid date: $it")).toString() }

/** The given day of a month, or the month's last day when it is shorter. */
private fun YearMonth.day(day: Int): LocalDate = atDay(day.coerceIn(1, lengthOfMonth()))

/** Finds the record with the body's id, replaces it with what `change` makes of it. */
private fun <T> MutableList<T>.edit(id: Int?, idOf: (T) -> Int, what: String, change: (T) -> T) {
    val index = indexOfFirst { idOf(it) == id }
    if (index < 0) throw Fail(404, "$what not found")
    this[index] = change(this[index])
}

private fun <T> MutableList<T>.delete(call: Call, idOf: (T) -> Int, what: String): Reply {
    val id = requireId(call)
    if (!removeIf { idOf(it) == id }) throw Fail(404, "$what not found")
    return done("$what deleted")
}

private fun billFrom(call: Call, id: Int): Bill {
    val body = call.json()
    val title = body.str("title")
    if (title.isEmpty()) throw Fail(400, "Title is required")
    val amount = body.num("amount")
    if (amount < 0) throw Fail(400, "Amount cannot be negative")
    val accountId = body.int("account_id")?.takeIf { it > 0 }
    if (accountId != null && call.data.account(accountId) == null) throw Fail(400, "Account not found")
    return Bill(id, title, amount, body.str("currency", "BHD").uppercase(), accountId, body.strOrNull("category"), body.strOrNull("provider"),
        body.int("bill_day") ?: 1, body.int("due_day") ?: 10, body.str("frequency", "monthly"), dateOrToday(body.strOrNull("start_date")).toString(),
        optionalDate(body.strOrNull("end_date")), body.int("is_active") ?: 1, null, body.int("reminder_days") ?: 3, null, body.strOrNull("notes"))
}

/** A bill as listed: this month's bill and due dates, whether it is paid, and its status from today. */
private fun presentBill(data: UserData, stored: StoredBill, today: LocalDate): Bill {
    val month = YearMonth.from(today)
    val bill = stored.bill
    val dueDate = month.day(bill.due_day)
    val paid = stored.paid_dates.any { parseDate(it)?.let(YearMonth::from) == month }
    val days = ChronoUnit.DAYS.between(today, dueDate).toInt()
    val status = when {
        paid -> "paid"
        days < 0 -> "overdue"
        days <= bill.reminder_days -> "due"
        else -> "upcoming"
    }
    return bill.copy(last_paid_date = stored.paid_dates.maxOrNull(), acc_name = data.account(bill.account_id)?.name, status = status,
        days_until_due = days, due_date_this_month = dueDate.toString(), bill_date_this_month = month.day(bill.bill_day).toString(),
        paid_this_month = paid)
}

/** The first date on or after the start that fits the frequency and day (a weekday 1-7 for weekly ones). */
private fun firstPostDate(start: LocalDate, frequency: String, day: Int): LocalDate = when (frequency) {
    "daily" -> start
    "weekly", "biweekly" -> if (day in 1..7) start.with(TemporalAdjusters.nextOrSame(DayOfWeek.of(day))) else start
    else -> YearMonth.from(start).day(day).let { if (it >= start) it else YearMonth.from(start).plusMonths(1).day(day) }
}

private fun nextPostDate(date: LocalDate, frequency: String, day: Int): LocalDate = when (frequency) {
    "daily" -> date.plusDays(1)
    "weekly" -> date.plusWeeks(1)
    "biweekly" -> date.plusWeeks(2)
    "quarterly" -> YearMonth.from(date).plusMonths(3).day(day)
    "yearly" -> YearMonth.from(date).plusYears(1).day(day)
    else -> YearMonth.from(date).plusMonths(1).day(day)
}

private fun recurringFrom(call: Call, existing: RecurringTransaction?): RecurringTransaction {
    val body = call.json()
    val (type, amount, account, toAccount) = movementFrom(body, call.data)
    val frequency = body.str("frequency", "monthly").lowercase()
    if (frequency !in FREQUENCIES) throw Fail(400, "Frequency must be one of $FREQUENCIES")
    val day = body.int("day_of_month") ?: 1
    val start = dateOrToday(body.strOrNull("start_date"))
    val next = body.strOrNull("next_post_date")?.let { optionalDate(it) } ?: firstPostDate(start, frequency, day).toString()
    return RecurringTransaction(existing?.id ?: StubStore.nextId(), type, amount, body.str("currency", account.currency).uppercase(), 0.0,
        account.id, toAccount?.id, body.strOrNull("category"), body.strOrNull("subcategory"), body.strOrNull("note"), body.strOrNull("tags"),
        frequency, day, start.toString(), optionalDate(body.strOrNull("end_date")), next, existing?.last_posted_date, body.int("is_active") ?: 1)
}

/** Active, and its next date has come without passing its end date. */
private fun RecurringTransaction.isDue(today: LocalDate): Boolean {
    val next = parseDate(next_post_date) ?: return false
    return is_active == 1 && next <= today && (parseDate(end_date) == null || next <= parseDate(end_date))
}

private fun goalFrom(call: Call, existing: SavingsGoal?): SavingsGoal {
    val body = call.json()
    val name = body.str("name")
    if (name.isEmpty()) throw Fail(400, "Goal name is required")
    val target = body.num("target_amount")
    if (target <= 0) throw Fail(400, "Target must be greater than zero")
    val done = body.int("is_done") ?: existing?.is_done ?: 0
    // The note says when the goal was marked done; reopening clears it.
    val completionNote = if (done != 1) "" else existing?.completion_note?.ifBlank { null } ?: "completed on ${LocalDate.now()}"
    return SavingsGoal(existing?.id ?: StubStore.nextId(), name, target, body.num("saved_amount").coerceAtLeast(0.0), body.str("currency", "BHD").uppercase(),
        optionalDate(body.strOrNull("target_date")), body.strOrNull("note"), done, completionNote)
}

private fun holdingFrom(call: Call, id: Int): Holding {
    val body = call.json()
    val symbol = body.str("symbol").uppercase()
    if (symbol.isEmpty()) throw Fail(400, "Symbol is required")
    val quantity = body.num("quantity")
    if (quantity <= 0) throw Fail(400, "Quantity must be greater than zero")
    return Holding(id, symbol, body.str("company_name"), body.str("market", "BD"), body.str("exchange", "DSE"), quantity,
        body.num("avg_cost"), body.num("current_price"), body.str("currency", "BDT").uppercase(), null)
}

private fun assetFrom(call: Call, id: Int): FixedAsset {
    val body = call.json()
    val name = body.str("name")
    if (name.isEmpty()) throw Fail(400, "Asset name is required")
    val status = body.str("status", "owned").lowercase()
    if (status !in listOf("owned", "sold")) throw Fail(400, "Status must be owned or sold")
    return FixedAsset(id, name, body.str("category", "Other"), body.str("currency", "BHD").uppercase(), body.num("purchase_value"),
        body.num("current_value"), optionalDate(body.strOrNull("purchase_date")), status, body.strOrNull("notes"))
}

fun planningRoutes(): Map<String, (Call) -> Reply> = mapOf(
    "GET bills" to { call ->
        val data = call.data
        val currency = call.user.currency
        val bills = data.bills.map { presentBill(data, it, LocalDate.now()) }
        fun total(vararg statuses: String) =
            bills.filter { it.is_active == 1 && it.status in statuses }.sumOf { data.convert(it.amount, it.currency, currency) }
        ok(BillsResponse(bills.sortedBy { it.days_until_due }, total("due", "upcoming"), total("overdue"), total("paid"), currency))
    },
    "POST bills/add" to { call -> billFrom(call, StubStore.nextId()).let { call.data.bills.add(StoredBill(it, mutableListOf())); done("Bill added", it.id) } },
    "PUT bills/edit" to { call ->
        val stored = call.data.bills.find { it.bill.id == call.json().int("id") } ?: throw Fail(404, "Bill not found")
        stored.bill = billFrom(call, stored.bill.id)
        done("Bill updated")
    },
    "DELETE bills/delete" to { call -> call.data.bills.delete(call, { it.bill.id }, "Bill") },
    // The payment stands as an expense of the bill's account unless create_transaction is 0.
    "POST bills/mark-paid" to { call ->
        val body = call.json()
        val stored = call.data.bills.find { it.bill.id == body.int("id") } ?: throw Fail(404, "Bill not found")
        val bill = stored.bill
        val date = dateOrToday(body.strOrNull("paid_date"))
        stored.paid_dates.add(date.toString())
        if ((body.int("create_transaction") ?: 1) == 1) {
            val note = listOfNotNull(bill.title, bill.provider).joinToString(" - ")
            call.data.transactions.add(Transaction(StubStore.nextId(), date.toString(), "expense", bill.amount, bill.currency, 0.0, bill.account_id,
                null, bill.category ?: "Bills", null, note, null, "bill"))
        }
        done("Bill marked paid")
    },

    "GET recurring" to { call ->
        val data = call.data
        val today = LocalDate.now()
        val items = data.recurring.map {
            it.copy(amount_bhd = data.convert(it.amount, it.currency, call.user.currency), acc_name = data.account(it.account_id)?.name,
                to_acc_name = data.account(it.to_account_id)?.name)
        }
        ok(RecurringResponse(items.sortedBy { it.next_post_date }, items.count { it.isDue(today) }))
    },
    "POST recurring/add" to { call -> recurringFrom(call, null).let { call.data.recurring.add(it); done("Recurring transaction added", it.id) } },
    "PUT recurring/edit" to { call ->
        call.data.recurring.edit(call.json().int("id"), { it.id }, "Recurring transaction") { recurringFrom(call, it) }
        done("Recurring transaction updated")
    },
    "DELETE recurring/delete" to { call -> call.data.recurring.delete(call, { it.id }, "Recurring transaction") },
    // The app sends {"id": n}; an is_active in the body sets the state instead of flipping it.
    "PUT recurring/toggle" to { call ->
        val body = call.json()
        var active = 0
        call.data.recurring.edit(body.int("id"), { it.id }, "Recurring transaction") {
            active = body.int("is_active") ?: (1 - it.is_active)
            it.copy(is_active = active)
        }
        done(if (active == 1) "Resumed" else "Paused")
    },
    // Each due item is posted once for every date it missed, then its next date moves on.
    "POST recurring/post-due" to { call ->
        val data = call.data
        val today = LocalDate.now()
        var posted = 0
        data.recurring.replaceAll { item ->
            var current = item
            while (current.isDue(today)) {
                data.transactions.add(Transaction(StubStore.nextId(), current.next_post_date, current.type, current.amount, current.currency, 0.0,
                    current.account_id, current.to_account_id, current.category, current.subcategory, current.note, current.tags, "recurring"))
                posted++
                val next = nextPostDate(parseDate(current.next_post_date)!!, current.frequency, current.day_of_month)
                current = current.copy(last_posted_date = current.next_post_date, next_post_date = next.toString())
            }
            current
        }
        ok(mapOf("message" to "Posted $posted transactions", "posted" to posted))
    },

    "GET goals" to { call -> ok(GoalsResponse(call.data.goals)) },
    "POST goals/add" to { call -> goalFrom(call, null).let { call.data.goals.add(it); done("Goal added", it.id) } },
    "PUT goals/edit" to { call ->
        call.data.goals.edit(call.json().int("id"), { it.id }, "Goal") { goalFrom(call, it) }
        done("Goal updated")
    },
    "DELETE goals/delete" to { call -> call.data.goals.delete(call, { it.id }, "Goal") },
    "POST goals/contribute" to { call ->
        val body = call.json()
        val amount = body.num("amount")
        if (amount <= 0) throw Fail(400, "Amount must be greater than zero")
        call.data.goals.edit(body.int("id"), { it.id }, "Goal") { it.copy(saved_amount = it.saved_amount + amount) }
        done("Contribution added")
    },

    "GET portfolio" to { call -> ok(PortfolioResponse(call.data.holdings)) },
    "POST portfolio/add" to { call -> holdingFrom(call, StubStore.nextId()).let { call.data.holdings.add(it); done("Holding added", it.id) } },
    "PUT portfolio/edit" to { call ->
        call.data.holdings.edit(call.json().int("id"), { it.id }, "Holding") { holdingFrom(call, it.id) }
        done("Holding updated")
    },
    "DELETE portfolio/delete" to { call -> call.data.holdings.delete(call, { it.id }, "Holding") },

    "GET fixed-assets" to { call -> ok(FixedAssetsResponse(call.data.fixed_assets)) },
    "POST fixed-assets/add" to { call -> assetFrom(call, StubStore.nextId()).let { call.data.fixed_assets.add(it); done("Asset added", it.id) } },
    "PUT fixed-assets/edit" to { call ->
        call.data.fixed_assets.edit(call.json().int("id"), { it.id }, "Asset") { assetFrom(call, it.id) }
        done("Asset updated")
    },
    "DELETE fixed-assets/delete" to { call -> call.data.fixed_assets.delete(call, { it.id }, "Asset") },
)
