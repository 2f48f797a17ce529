/*
 * Exercises the reports tab end to end. Each test signs up, seeds accounts and transactions
 * through the API, launches MainActivity and switches to the reports tab, then reads figures off
 * the scrolling screen or triggers exports. Exports are checked through the files they leave in
 * the public Downloads directory, and download() clears each file first. One test removes the
 * signed-in session from the server's session store to see how a download and a month change
 * report the refusal. The helpers resolve string resources through the application context, so the
 * checks match the texts the screen shows.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import android.os.Environment
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zalderel.finance.R
import com.zalderel.finance.api
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.model.AccountRequest
import com.zalderel.finance.model.TransactionRequest
import com.zalderel.finance.signUp
import com.zalderel.finance.stubs.StubStore
import com.zalderel.finance.ui.MainActivity
import com.zalderel.finance.ui.auth.tab
import com.zalderel.finance.ui.auth.waitForTabs
import com.zalderel.finance.waitForText
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.YearMonth
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ReportsScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun close() { scenario?.close() }

    private fun str(id: Int, vararg args: Any): String = ApplicationProvider.getApplicationContext<Context>().getString(id, *args)

    /**
     * All accounts are in BHD, which is why the figures appear under Net (BHD); a liability is
     * made by passing type.
     */
    private fun addAccount(name: String, balance: Double, type: String = "asset"): Int {
        api { addAccount(it, AccountRequest(name = name, group = "Main", currency = "BHD", balance = balance, type = type, isCreditCard = false, billDate = null, creditLimit = null)) }
        return api { getAccounts(it) }.body()!!.accounts.single { it.name == name }.id
    }

    /**
     * The date defaults to today, so a transaction lands in the current month unless a date is
     * given.
     */
    private fun addTransaction(type: String, amount: Double, accountId: Int, category: String, date: LocalDate = LocalDate.now()) {
        api { addTransaction(it, TransactionRequest(type = type, amount = amount, account_id = accountId, category = category, txn_date = date.toString())) }
    }

    private fun openReports() {
        // The activity is launched directly, so it relies on the session that signUp() leaves at
        // the start of each test.
        scenario = ActivityScenario.launch(MainActivity::class.java)
        rule.waitForTabs()
        rule.onNode(tab(str(R.string.nav_reports))).performClick()
    }

    /**
     * The match is by substring, so a row such as Wallet (BHD) is found inside longer text. onNode
     * needs exactly one scrollable node on screen.
     */
    private fun scrollTo(text: String) = rule.onNode(hasScrollAction()).performScrollToNode(hasText(text, substring = true))

    private fun download(name: String): File =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name).also { it.delete() }

    /** Clicks the export card with this title and waits until its file has landed. */
    private fun export(title: String, file: File): String {
        scrollTo(title)
        rule.onNodeWithText(title).performClick()
        // A file that exists but is still empty does not end the wait.
        rule.waitUntil(10_000) { file.exists() && file.length() > 0 }
        // ISO-8859-1 maps every byte to a character, so the binary PDF reads without decoding
        // errors and its header can be compared.
        return file.readText(Charsets.ISO_8859_1)
    }

    @Test fun picksAMonthAndShowsItsFigures() {
        signUp()
        val wallet = addAccount("Wallet", 100.0)
        // The fifth exists in every month, and it keeps both transactions out of the current month
        // that the screen opens on.
        val lastMonth = LocalDate.now().minusMonths(1).withDayOfMonth(5)
        addTransaction("income", 500.0, wallet, "Salary", lastMonth)
        addTransaction("expense", 120.0, wallet, "Food", lastMonth)
        openReports()
        // This month holds nothing yet.
        rule.waitForText("Net (BHD)")
        scrollTo(str(R.string.no_data))
        // The screen is scrolled back to the top so the month label is visible for the click.
        rule.onNode(hasScrollAction()).performScrollToIndex(0)

        val label = SimpleDateFormat("MMM yyyy", Locale.getDefault())
        val previous = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        // The month button shows the current month as MMM yyyy; clicking it offers the months, and
        // the previous one is picked from them.
        rule.onNodeWithText(label.format(Calendar.getInstance().time)).performClick()
        rule.onNodeWithText(label.format(previous.time)).performClick()

        rule.waitForText("Net (BHD)")
        // Net is income minus expense: 500 − 120 = 380.
        rule.onNodeWithText("380.00").assertExists()
        // The income shows in the summary, and again in the income-vs-expense chart below it.
        rule.onAllNodesWithText("500.00").assertCountEquals(2)
        scrollTo(str(R.string.income_vs_expense))
        scrollTo(str(R.string.category_breakdown))
        scrollTo("Food")
        // The category's bar shows what was spent on it as a positive total.
        scrollTo(str(R.string.expenses_by_category))
        // -120.00 must not appear at this point; the account activity checked below does show the
        // outflow with a minus sign.
        rule.onNodeWithText("-120.00").assertDoesNotExist()
        scrollTo(str(R.string.account_activity))
        scrollTo("Wallet (BHD)")
        // The closing balance is opening plus inflow plus outflow: 100 + 500 − 120 = 480.
        rule.onNodeWithText("${str(R.string.opening)} 100.00").assertExists()
        rule.onNodeWithText("${str(R.string.inflow)} 500.00").assertExists()
        rule.onNodeWithText("${str(R.string.outflow)} -120.00").assertExists()
        rule.onNodeWithText("${str(R.string.closing)} 480.00").assertExists()
    }

    @Test fun exportsTransactionsAccountsAndThePdfAndShowsAFailure() {
        signUp()
        val wallet = addAccount("Wallet", 100.0)
        addTransaction("expense", 12.5, wallet, "Coffee")
        openReports()
        rule.waitForText("Net (BHD)")
        // YearMonth prints as yyyy-MM, the form the export file names carry.
        val month = YearMonth.now().toString()

        assertTrue(export("Transactions CSV", download("transactions_$month.csv")).contains("Coffee"))
        assertTrue(export("Accounts CSV", download("accounts.csv")).contains("Wallet"))
        assertTrue(export("Monthly PDF Report", download("report_$month.pdf")).startsWith("%PDF"))

        // The server forgets the session, so the next download is refused.
        synchronized(StubStore.lock) { StubStore.sessions.removeIf { it.access == TokenManager.accessToken } }
        // The file is cleared now, so its absence afterwards shows that the refused download wrote
        // nothing.
        val refused = download("transactions_$month.csv")
        // The cards stay busy for 1.5 s after each download.
        rule.mainClock.advanceTimeBy(2_000)
        scrollTo("Transactions CSV")
        rule.onNodeWithText("Transactions CSV").performClick()
        rule.waitForText("Download failed to start")
        assertTrue(!refused.exists())

        // Another month's report is refused too: the screen says so instead of keeping this
        // month's figures.
        val label = SimpleDateFormat("MMM yyyy", Locale.getDefault())
        val previous = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        rule.onNodeWithText(label.format(Calendar.getInstance().time)).performClick()
        rule.onNodeWithText(label.format(previous.time)).performClick()
        // The screen shows the server's 401 status through error_code_message, and the summary
        // header is gone.
        rule.waitForText(str(R.string.error_code_message, 401))
        rule.onNodeWithText("Net (BHD)").assertDoesNotExist()
    }

    @Test fun showsReceivablesAndPayablesAndExportsTheTextReports() {
        signUp()
        val wallet = addAccount("Wallet", 100.0)
        // A liability opening at -20 takes a 30 expense, so it closes at -50.
        val card = addAccount("Card", -20.0, type = "liability")
        addTransaction("income", 40.0, wallet, "Gift")
        addTransaction("expense", 30.0, card, "Fuel")
        openReports()
        rule.waitForText("Net (BHD)")
        val month = YearMonth.now().toString()

        // Wallet closes at 140 in credit; the card closes 50 below zero.
        scrollTo(str(R.string.receivables))
        // 100 opening plus 40 income gives 140; -20 less 30 fuel gives -50, listed as 50.00.
        rule.onNodeWithText("140.00").assertExists()
        rule.onNodeWithText("50.00").assertExists()

        // The text export lists income with two decimals, matching the 40 seeded today.
        assertTrue(export("Income vs Expense", download("income-expense-$month.txt")).contains("Income: 40.00"))
        assertTrue(export("Invoice Register", download("invoices-$month.txt")).contains("Invoice Register"))
        assertTrue(export("Cash In Hand", download("cashinhand-$month.txt")).contains("Closing cash"))
    }
}
