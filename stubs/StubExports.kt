// Stands in for the app's server: the downloads (CSV, PDF, text reports, JSON backup) built from
// the user's data, the restore from a backup, and the reset of all data.
package com.zalderel.finance.stubs

import com.google.gson.JsonParser
import com.zalderel.finance.model.Transaction
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import java.util.Locale

private fun money(value: Double): String = String.format(Locale.ROOT, "%,.2f", value)

private fun csv(fileName: String, header: List<String>, rows: List<List<Any?>>): Reply {
    fun cell(value: Any?): String = value?.toString().orEmpty().let {
        if (it.any { c -> c == ',' || c == '"' || c == '\n' }) "\"" + it.replace("\"", "\"\"") + "\"" else it
    }
    val text = (listOf(header) + rows).joinToString("\n", postfix = "\n") { row -> row.joinToString(",") { cell(it) } }
    return Reply(200, text.toByteArray(), "text/csv; charset=utf-8", fileName)
}

private fun text(lines: List<String>, fileName: String): Reply =
    Reply(200, lines.joinToString("\n", postfix = "\n").toByteArray(), "text/plain; charset=utf-8", fileName)

/** The month a download asks for; this month when none is given. */
private fun month(call: Call): YearMonth = call.q("month")?.let { parseMonth(it) ?: throw Fail(400, "Invalid month: $it") } ?: YearMonth.now()

private fun inMonth(data: UserData, month: YearMonth): List<Transaction> =
    data.transactions.filter { YearMonth.from(it.date()) == month }.sortedWith(compareBy({ it.txn_date }, { it.id }))

/** The plainest PDF: Helvetica text lines, 50 to a page, with a correct cross-reference table. */
fun pdf(lines: List<String>): ByteArray {
    fun escape(line: String) = line.map { if (it.code in 32..126) it else '?' }.joinToString("")
        .replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
    val pages = lines.chunked(50).ifEmpty { listOf(emptyList()) }
    val pageIds = pages.indices.map { 4 + it * 2 }
    val objects = mutableListOf(
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [${pageIds.joinToString(" ") { "$it 0 R" }}] /Count ${pages.size} >>",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
    )
    pages.forEachIndexed { index, pageLines ->
        val content = "BT /F1 11 Tf 50 800 Td 15 TL\n" + pageLines.joinToString("") { "(${escape(it)}) Tj T*\n" } + "ET"
        objects += "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents ${pageIds[index] + 1} 0 R >>"
        objects += "<< /Length ${content.length} >>\nstream\n$content\nendstream"
    }
    val out = StringBuilder("%PDF-1.4\n")
    val offsets = objects.mapIndexed { index, body -> out.length.also { out.append("${index + 1} 0 obj\n$body\nendobj\n") } }
    val xref = out.length
    out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { out.append(String.format(Locale.ROOT, "%010d 00000 n \n", it)) }
    out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return out.toString().toByteArray(Charsets.ISO_8859_1)
}

private fun reportLines(call: Call, month: YearMonth): List<String> {
    val data = call.data
    val currency = call.user.currency
    val report = report(data, month.atDay(1), month.atEndOfMonth(), currency)
    val accountNames = data.accounts.associate { it.id to it.name }
    return listOf("Monthly report $month", "${call.user.name} <${call.user.email}>", "Amounts in $currency", "",
        "Income: ${money(report.summary.income)}", "Expense: ${money(report.summary.expense)}",
        "Net: ${money(report.summary.income - report.summary.expense)}", "", "Expenses by category") +
        report.category_breakdown.map { "  ${it.category}: ${money(it.total)}" } + listOf("", "Account activity") +
        report.account_activity.map {
            "  ${it.name} (${it.currency}): opening ${money(it.opening)}, in ${money(it.inflow)}, out ${money(it.outflow)}, closing ${money(it.closing)}"
        } + listOf("", "Transactions") +
        inMonth(data, month).map {
            "  ${it.txn_date}  ${it.type}  ${money(it.amount)} ${it.currency}  ${accountNames[it.account_id].orEmpty()}  ${it.category.orEmpty()}  ${it.note.orEmpty()}"
        }
}

/** Income against expense for a month, with both broken down by category. */
private fun incomeExpense(call: Call): Reply {
    val data = call.data
    val month = month(call)
    val txns = inMonth(data, month)
    val summary = stats(data, txns, call.user.currency)
    fun byCategory(type: String) = txns.filter { it.type == type }.groupBy { it.category ?: "Uncategorized" }
        .map { (name, list) -> "  $name: ${money(list.sumOf { data.convert(it.amount, it.currency, call.user.currency) })}" }
    return text(listOf("Income vs Expense - $month", "Amounts in ${call.user.currency}", "", "Income: ${money(summary.income)}",
        "Expense: ${money(summary.expense)}", "Net: ${money(summary.income - summary.expense)}", "", "Income by category") +
        byCategory("income") + listOf("", "Expense by category") + byCategory("expense"), "income-expense-$month.txt")
}

/** The month's bills as an invoice register: owner, description, amount, and paid or due. */
private fun invoices(call: Call): Reply {
    val month = month(call)
    val bills = call.data.bills.filter { it.bill.is_active == 1 && (parseDate(it.bill.start_date) ?: LocalDate.MIN) <= month.atEndOfMonth() }
    val rows = bills.map { stored ->
        val bill = stored.bill
        val paid = stored.paid_dates.any { parseDate(it)?.let(YearMonth::from) == month }
        val due = month.atDay(bill.due_day.coerceIn(1, month.lengthOfMonth()))
        "${call.user.name} | ${listOfNotNull(bill.title, bill.provider).joinToString(" - ")} | ${money(bill.amount)} ${bill.currency} | " +
            (if (paid) "paid" else "due $due")
    }
    val paidTotal = bills.filter { s -> s.paid_dates.any { parseDate(it)?.let(YearMonth::from) == month } }.sumOf { it.bill.amount }
    return text(listOf("Invoice Register - $month", "Owner | Description | Amount | Status") + rows +
        listOf("", "Invoices: ${rows.size}", "Paid: ${money(paidTotal)}", "Due: ${money(bills.sumOf { it.bill.amount } - paidTotal)}"),
        "invoices-$month.txt")
}

/** Cash in hand (the asset accounts) day by day over the range: in, out, and the position at each day's end. */
private fun cashDaySummary(call: Call): Reply {
    val data = call.data
    val currency = call.user.currency
    val from = parseDate(call.q("from")) ?: throw Fail(400, "from must be a date (yyyy-MM-dd)")
    val to = parseDate(call.q("to")) ?: throw Fail(400, "to must be a date (yyyy-MM-dd)")
    val cash = data.accounts.filter { it.type != "liability" }
    var position = cash.sumOf { data.convert(data.balance(it, from), it.currency, currency) }
    val lines = mutableListOf("Cash In Hand - $from to $to", "Amounts in $currency", "", "Opening cash: ${money(position)}", "Date | In | Out | Cash at end of day")
    data.transactions.filter { it.date() in from..to }.groupBy { it.date() }.toSortedMap().forEach { (day, txns) ->
        val effects = txns.flatMap { txn -> cash.map { data.convert(data.effect(txn, it), it.currency, currency) } }
        val inflow = effects.filter { it > 0 }.sum()
        val outflow = effects.filter { it < 0 }.sumOf { -it }
        position += inflow - outflow
        lines += "$day | ${money(inflow)} | ${money(outflow)} | ${money(position)}"
    }
    lines += listOf("", "Closing cash: ${money(position)}")
    return text(lines, "cashinhand-${YearMonth.from(from)}.txt")
}

/** Replaces the user's data with a backup that this server wrote; anything else is refused. */
private fun restore(call: Call): Reply {
    val restored = try {
        val tree = JsonParser.parseString(call.body).asJsonObject
        if (!tree.has("accounts") || !tree.has("transactions")) throw IllegalArgumentException("not a backup")
        gson.fromJson(tree, UserData::class.java).also { data ->
            // copy() runs each record's constructor, which refuses the nulls that a damaged backup leaves in required fields.
            data.accounts.forEach { it.copy() }
            data.transactions.forEach { it.copy() }
            data.categories.forEach { it.copy() }
            data.tags.forEach { it.copy() }
            data.rates.forEach { it.copy() }
            data.bills.forEach { it.copy(); it.bill.copy() }
            data.recurring.forEach { it.copy() }
            data.goals.forEach { it.copy() }
            data.holdings.forEach { it.copy() }
            data.fixed_assets.forEach { it.copy() }
        }
    } catch (e: Exception) {
        throw Fail(400, "Invalid backup file")
    }
    val ids = restored.accounts.map { it.id } + restored.transactions.map { it.id } + restored.categories.map { it.id } +
        restored.tags.map { it.id } + restored.rates.map { it.id } + restored.bills.map { it.bill.id } + restored.recurring.map { it.id } +
        restored.goals.map { it.id } + restored.holdings.map { it.id } + restored.fixed_assets.map { it.id }
    StubStore.keepIdsAbove(ids.maxOrNull() ?: 0)
    call.user.data = restored
    call.user.shares.removeIf { share -> restored.account(share.first) == null }
    return done("Backup restored")
}

fun exportRoutes(): Map<String, (Call) -> Reply> = mapOf(
    "GET export" to { call ->
        val data = call.data
        when (call.q("type")) {
            "transactions_csv" -> {
                val month = call.q("month")?.let { parseMonth(it) ?: throw Fail(400, "Invalid month: $it") }
                val txns = data.transactions.filter { month == null || YearMonth.from(it.date()) == month }.sortedWith(compareBy({ it.txn_date }, { it.id }))
                csv("transactions_${month ?: "all"}.csv", listOf("id", "date", "type", "amount", "currency", "account", "to_account", "category", "subcategory", "note", "tags"),
                    txns.map { listOf(it.id, it.txn_date, it.type, it.amount, it.currency, data.account(it.account_id)?.name,
                        data.account(it.to_account_id)?.name, it.category, it.subcategory, it.note, it.tags) })
            }
            "accounts_csv" -> csv("accounts.csv", listOf("id", "name", "group", "type", "currency", "balance", "credit_card", "bill_date", "credit_limit"),
                data.accounts.map { listOf(it.id, it.name, it.group_name, it.type, it.currency, data.balance(it), it.is_credit_card, it.bill_date, it.credit_limit) })
            "report_pdf" -> month(call).let { Reply(200, pdf(reportLines(call, it)), "application/pdf", "report_$it.pdf") }
            "backup_json" -> {
                val tree = gson.toJsonTree(data).asJsonObject
                tree.addProperty("version", 1)
                tree.addProperty("exported_at", LocalDateTime.now().withNano(0).toString())
                tree.add("user", gson.toJsonTree(call.user.toUser()))
                Reply(200, gson.toJson(tree).toByteArray(), fileName = "backup-${LocalDate.now()}.json")
            }
            else -> throw Fail(400, "Unknown export type")
        }
    },
    "POST export" to { call ->
        when (call.q("type")) {
            "restore" -> restore(call)
            // Delete all my data: every list is emptied, and nothing of the user's stays shared.
            "reset", "reset_all", "delete_all" -> {
                call.user.data = UserData()
                call.user.shares.clear()
                done("All data deleted")
            }
            else -> throw Fail(400, "Unknown export type")
        }
    },
    "GET export/income-expense" to { call -> incomeExpense(call) },
    "GET export/invoices" to { call -> invoices(call) },
    "GET cash/day-summary" to { call -> cashDaySummary(call) },
)
