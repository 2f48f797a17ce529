/*
 * Runs the transactions screen of the app under Robolectric against the server the api helper
 * talks to. It checks the day-grouped list, live search, the filter panel, the detail dialog with
 * edit and reversal, and the add form. Every test signs up a fresh user, and most seed accounts
 * and transactions through the API before opening the Transactions tab. Each test then asserts
 * both what the screen shows and, where it matters, what the server holds afterwards. Expected
 * labels are built from string resources, so they follow the app's own texts.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zalderel.finance.R
import com.zalderel.finance.api
import com.zalderel.finance.model.AccountRequest
import com.zalderel.finance.model.Transaction
import com.zalderel.finance.model.TransactionRequest
import com.zalderel.finance.signUp
import com.zalderel.finance.ui.MainActivity
import com.zalderel.finance.ui.auth.tab
import com.zalderel.finance.ui.auth.waitForTabs
import com.zalderel.finance.waitForText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A phone-sized window, so the open filter panel and the list fit on screen together.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class TransactionsScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun close() { scenario?.close() }

    /**
     * Resolves a string resource with its format arguments from the application context, so
     * expected texts such as "Error 400" match what the app itself formats.
     */
    private fun str(id: Int, vararg args: Any): String = ApplicationProvider.getApplicationContext<Context>().getString(id, *args)

    /**
     * Creates a Cash-group asset account and looks its id up by name afterwards; single fails when
     * two accounts share a name, so each test keeps names distinct.
     */
    private fun account(name: String, balance: Double, currency: String = "BHD"): Int {
        api { addAccount(it, AccountRequest(name = name, group = "Cash", currency = currency, balance = balance, type = "asset", isCreditCard = false, billDate = null, creditLimit = null)) }
        return api { getAccounts(it) }.body()!!.accounts.single { it.name == name }.id
    }

    private fun serverTransactions(): List<Transaction> = api { getTransactions(it) }.body()!!.transactions

    /**
     * Wallet (200) and Bank (1000): on 2024-05-01 a 500 salary into Wallet and a 100 transfer from
     * Wallet to Bank, on 2024-05-02 a 50 grocery expense from Wallet. Returns Wallet's id.
     */
    private fun seedWalletAndBank(): Int {
        val wallet = account("Wallet", 200.0)
        val bank = account("Bank", 1000.0)
        api { addTransaction(it, TransactionRequest(type = "income", amount = 500.0, account_id = wallet, category = "Salary", note = "May pay", txn_date = "2024-05-01")) }
        api { addTransaction(it, TransactionRequest(type = "transfer", amount = 100.0, account_id = wallet, to_account_id = bank, note = "savings", txn_date = "2024-05-01")) }
        api { addTransaction(it, TransactionRequest(type = "expense", amount = 50.0, account_id = wallet, category = "Grocery", note = "weekly shop", txn_date = "2024-05-02")) }
        return wallet
    }

    /**
     * Keeps the scenario so that close() tears it down; the search text appearing marks the
     * Transactions screen as loaded.
     */
    private fun openTransactionsTab() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        rule.waitForTabs()
        rule.onNode(tab("Transactions")).performClick()
        rule.waitForText(str(R.string.search))
    }

    /**
     * A row label is the type, a middle dot and the account, with an arrow to the target for
     * transfers; these three match the rows that seedWalletAndBank creates.
     */
    private val expenseRow get() = str(R.string.expense) + " · Wallet"
    private val incomeRow get() = str(R.string.income) + " · Wallet"
    private val transferRow get() = str(R.string.transfer) + " · Wallet → Bank"

    /**
     * Waits for each text in turn through waitForText, whereas assertGone below checks each text
     * once without waiting.
     */
    private fun assertShown(vararg texts: String) = texts.forEach { rule.waitForText(it) }

    private fun assertGone(vararg texts: String) = texts.forEach { rule.onNodeWithText(it).assertDoesNotExist() }

    /**
     * The search box is found as the node that accepts text input; onNode fails if several such
     * nodes are on screen when the action runs.
     */
    private fun search(query: String) = rule.onNode(hasSetTextAction()).performTextReplacement(query)

    private fun openFilterPanel() {
        rule.onNodeWithContentDescription("More options").performClick()
        // Matched as a substring, so the entry may carry more text than these words.
        rule.onNodeWithText("Advanced Filters", substring = true).performClick()
    }

    @Test fun showsNoTransactionsForANewUser() {
        signUp()
        openTransactionsTab()
        rule.waitForText(str(R.string.no_transactions))
    }

    /**
     * The seed spans two days, so the list must head 2024-05-02 (the 50 expense) and 2024-05-01
     * (the income and the transfer), with each amount shown to two decimals with its currency.
     */
    @Test fun listsTransactionsByDayAndTellsTheTypesApart() {
        signUp()
        seedWalletAndBank()
        openTransactionsTab()
        rule.waitForText(expenseRow)
        assertShown("2024-05-02", "weekly shop", "50.00 BHD", "2024-05-01", incomeRow, "500.00 BHD", transferRow, "100.00 BHD")
    }

    @Test fun showsOneAccountWithItsBalancesAndGoesBack() {
        var wentBack = false
        var wallet = 0
        // The seed lambda runs inside showSignedIn before the screen is composed, so wallet
        // already holds the real id when filterAccountId reads it.
        scenario = showSignedIn(seed = { wallet = seedWalletAndBank() }) {
            TransactionsScreen(onAddExpense = {}, onBack = { wentBack = true }, filterAccountId = wallet, filterAccountName = "Wallet")
        }
        rule.waitForText(str(R.string.closing))
        rule.onNodeWithText("Wallet").assertExists()
        // Opening 200, then +500 income, -100 transfer out and -50 expense.
        rule.waitForText("550.00")
        // 200.00 is Wallet's opening balance from the seed.
        rule.onNodeWithText("200.00").assertExists()
        rule.onNodeWithText("100.00").assertExists()
        rule.onNodeWithText("0.00").assertExists()
        // The screen is shown on its own, so going back is observed only through the onBack
        // lambda.
        rule.onNodeWithContentDescription(str(R.string.back)).performClick()
        assertTrue(wentBack)
    }

    /**
     * Worked cases: "shop" hits a note, and lowercase "salary" hits the category "Salary", so case
     * is ignored. The date picks both 2024-05-01 rows. "50.0" finds the 50 expense but not the 500
     * income, whose amount does not contain that text. An empty query restores every row.
     */
    @Test fun searchesAsYouTypeAcrossDateCategoryNoteAndAmount() {
        signUp()
        seedWalletAndBank()
        openTransactionsTab()
        rule.waitForText(expenseRow)
        search("shop")
        assertShown(expenseRow)
        assertGone(incomeRow, transferRow)
        search("salary")
        assertShown(incomeRow)
        assertGone(expenseRow, transferRow)
        search("2024-05-01")
        assertShown(incomeRow, transferRow)
        assertGone(expenseRow)
        search("50.0")
        assertShown(expenseRow)
        assertGone(incomeRow, transferRow)
        search("")
        assertShown(expenseRow, incomeRow, transferRow)
    }

    /**
     * Both amount bounds are inclusive and an applied bound survives reopening the panel. With min
     * 100, the 50 expense goes while the 100 transfer stays. Adding max 100 then leaves only the
     * transfer, and Reset All clears both bounds.
     */
    @Test fun appliesAmountFiltersOnlyOnApplyAndResetsThem() {
        signUp()
        seedWalletAndBank()
        openTransactionsTab()
        rule.waitForText(expenseRow)
        openFilterPanel()
        rule.onNodeWithText(str(R.string.min)).performTextInput("100")
        // A draft does not narrow the list until it is applied.
        rule.onNodeWithText(expenseRow).assertExists()
        rule.onNodeWithText("Apply Filters").performClick()
        // Checked before the assertShown wait, so this one-off check assumes the apply has already
        // been composed.
        assertGone(expenseRow)
        assertShown(incomeRow, transferRow)
        openFilterPanel()
        rule.onNodeWithText(str(R.string.max)).performTextInput("100")
        rule.onNodeWithText("Apply Filters").performClick()
        assertShown(transferRow)
        assertGone(expenseRow, incomeRow)
        openFilterPanel()
        rule.onNodeWithText("Reset All").performClick()
        assertShown(expenseRow, incomeRow, transferRow)
    }

    @Test fun filtersByDateRangeCategoryAndType() {
        signUp()
        seedWalletAndBank()
        openTransactionsTab()
        rule.waitForText(expenseRow)
        // Both date bounds are inclusive.
        openFilterPanel()
        rule.onNodeWithText(str(R.string.from)).performTextInput("2024-05-02")
        rule.onNodeWithText("Apply Filters").performClick()
        assertShown(expenseRow)
        assertGone(incomeRow, transferRow)
        openFilterPanel()
        // The earlier From bound is cleared first; otherwise From 2024-05-02 with To 2024-05-01
        // would match nothing.
        rule.onNodeWithText(str(R.string.from)).performTextReplacement("")
        rule.onNodeWithText(str(R.string.to)).performTextInput("2024-05-01")
        rule.onNodeWithText(str(R.string.filter_category)).performClick()
        rule.onNodeWithText("Salary").performClick()
        // Only the income remains, because the transfer on 2024-05-01 was seeded without a
        // category.
        rule.onNodeWithText("Apply Filters").performClick()
        assertShown(incomeRow)
        assertGone(expenseRow, transferRow)
        openFilterPanel()
        // Clears the date and category filters so that only the type tab narrows the list next.
        rule.onNodeWithText("Reset All").performClick()
        // The type tabs apply at once; All brings every type back.
        rule.onNodeWithText(str(R.string.transfer)).performClick()
        assertShown(transferRow)
        assertGone(expenseRow, incomeRow)
        rule.onNodeWithText(str(R.string.tab_all)).performClick()
        assertShown(expenseRow, incomeRow, transferRow)
    }

    @Test fun showsTheDetailsOfATransaction() {
        signUp()
        seedWalletAndBank()
        openTransactionsTab()
        rule.waitForText("weekly shop")
        rule.onNodeWithText("weekly shop").performClick()
        rule.waitForText(str(R.string.txn_details))
        rule.onNodeWithText(str(R.string.txn_amount_format, "50.00 BHD")).assertExists()
        rule.onNodeWithText(str(R.string.txn_category_format, "Grocery")).assertExists()
        // A transaction added through the API is expected to show the manual source.
        rule.onNodeWithText(str(R.string.txn_source_format, str(R.string.source_manual))).assertExists()
        rule.onNodeWithText(str(R.string.close)).performClick()
        rule.onNodeWithText(str(R.string.txn_details)).assertDoesNotExist()
    }

    // Robolectric's default screen: at the class's larger one, a dialog with a text field never idles.
    @Config(qualifiers = "w320dp-h470dp")
    @Test fun editsTheAmountFromTheDetails() {
        signUp()
        seedWalletAndBank()
        openTransactionsTab()
        rule.waitForText("weekly shop")
        rule.onNodeWithText("weekly shop").performClick()
        // The server refuses a zero amount, and the list says so.
        rule.onNodeWithText(str(R.string.edit)).performClick()
        rule.onNodeWithText(str(R.string.amount)).performTextReplacement("0")
        rule.onNodeWithText(str(R.string.save_changes)).performClick()
        // The 400 error is shown on the list, not in the dialog; the row is then opened again to
        // retry.
        rule.waitForText(str(R.string.error_code_message, 400))
        rule.onNodeWithText("weekly shop").performClick()
        rule.onNodeWithText(str(R.string.edit)).performClick()
        rule.onNodeWithText(str(R.string.amount)).performTextReplacement("75")
        rule.onNodeWithText(str(R.string.save_changes)).performClick()
        rule.waitForText("75.00 BHD")
        // A successful save must also clear the earlier error message.
        rule.onNodeWithText(str(R.string.error_code_message, 400)).assertDoesNotExist()
        // Reads the amount back from the server; 0.001 is the tolerance for comparing doubles.
        assertEquals(75.0, serverTransactions().single { it.note == "weekly shop" }.amount, 0.001)
    }

    @Test fun reversesOnlyAfterConfirmationAndOnSwipe() {
        signUp()
        seedWalletAndBank()
        openTransactionsTab()
        rule.waitForText("weekly shop")
        rule.onNodeWithText("weekly shop").performClick()
        rule.onNodeWithText(str(R.string.reverse)).performClick()
        rule.onNodeWithText(str(R.string.reverse_txn_question)).assertExists()
        rule.onNodeWithText(str(R.string.cancel)).performClick()
        // Cancelling the question must leave all three seeded transactions on the server.
        assertEquals(3, serverTransactions().size)
        rule.onNodeWithText("weekly shop").performClick()
        rule.onNodeWithText(str(R.string.reverse)).performClick()
        // With the question open, the Reverse text must be on a single node, because
        // onNodeWithText fails on more than one; this click confirms.
        rule.onNodeWithText(str(R.string.reverse)).performClick()
        // A reversal removes the transaction from the server's list rather than adding a counter
        // entry, so no transaction with this note remains.
        rule.waitUntil(10_000) { serverTransactions().none { it.note == "weekly shop" } }
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("weekly shop")).fetchSemanticsNodes().isEmpty() }
        // A transfer reversed elsewhere meanwhile: the refused reversal says so.
        api { reverseTransaction(it, serverTransactions().single { txn -> txn.note == "savings" }.id) }
        // Swiping the row left opens the same Reverse action, and the server answers 404 because
        // this transfer is already gone.
        rule.onNodeWithText("savings").performTouchInput { swipeLeft() }
        rule.onNodeWithText(str(R.string.reverse)).performClick()
        rule.waitForText(str(R.string.error_code_message, 404))
        // A swipe to the start asks the same confirmation.
        rule.onNodeWithText("May pay").performTouchInput { swipeLeft() }
        rule.onNodeWithText(str(R.string.reverse)).performClick()
        rule.waitUntil(10_000) { serverTransactions().none { it.note == "May pay" } }
    }

    /**
     * Save stays disabled until both an amount and an account are set. Typing the note "lunch with
     * team" makes the form show "Eating out", and since no category was picked, that keyword
     * category is what gets saved.
     */
    @Test fun addsAnExpenseWithTheKeywordCategoryAndReturnsToTheList() {
        signUp()
        account("Wallet", 200.0)
        openTransactionsTab()
        rule.onNodeWithContentDescription(str(R.string.add_transaction)).performClick()
        rule.waitForText(str(R.string.save))
        // Amount and account are required.
        rule.onNodeWithText(str(R.string.save)).assertIsNotEnabled()
        rule.onNodeWithText(str(R.string.amount)).performTextInput("12.5")
        rule.onNodeWithText(str(R.string.save)).assertIsNotEnabled()
        rule.onNodeWithText(str(R.string.account_label)).performScrollTo().performClick()
        // The account option is labelled with its name and currency here.
        rule.onNodeWithText("Wallet (BHD)").performClick()
        rule.onNodeWithText(str(R.string.save)).assertIsEnabled()
        rule.onNodeWithText(str(R.string.note_label)).performScrollTo().performTextInput("lunch with team")
        rule.waitForText("Eating out")
        rule.onNodeWithText(str(R.string.save)).performClick()
        rule.waitForText(expenseRow)
        rule.onNodeWithText("lunch with team").assertExists()
        val saved = serverTransactions().single()
        assertEquals("Eating out", saved.category)
        assertEquals(12.5, saved.amount, 0.001)
    }

    /**
     * Once another category (Beauty) has been chosen, the keyword match on "taxi home" is only
     * offered as a suggestion. Using the suggestion sets Transport and removes the button.
     */
    @Test fun offersTheKeywordCategoryWhenAnotherIsChosen() {
        signUp()
        account("Wallet", 200.0)
        openTransactionsTab()
        rule.onNodeWithContentDescription(str(R.string.add_transaction)).performClick()
        rule.waitForText(str(R.string.save))
        rule.onNodeWithText(str(R.string.category_label)).performScrollTo().performClick()
        rule.waitForText("Beauty", substring = true)
        rule.onNodeWithText("Beauty", substring = true).performClick()
        rule.onNodeWithText(str(R.string.note_label)).performScrollTo().performTextInput("taxi home")
        rule.waitForText(str(R.string.suggested_category, "Transport"))
        rule.onNodeWithText(str(R.string.use_suggestion)).performScrollTo().performClick()
        rule.onNodeWithText("Transport").assertExists()
        rule.onNodeWithText(str(R.string.use_suggestion)).assertDoesNotExist()
    }

    @Test fun showsTheServersRefusal() {
        signUp()
        account("Wallet", 200.0)
        openTransactionsTab()
        rule.onNodeWithContentDescription(str(R.string.add_transaction)).performClick()
        rule.waitForText(str(R.string.save))
        // Save is pressed without an enabled check; a zero amount reaches the server, which
        // refuses it.
        rule.onNodeWithText(str(R.string.amount)).performTextInput("0")
        rule.onNodeWithText(str(R.string.account_label)).performScrollTo().performClick()
        rule.onNodeWithText("Wallet (BHD)").performClick()
        rule.onNodeWithText(str(R.string.save)).performClick()
        // Matched as a substring, since the refusal text may be part of a longer message; the
        // server must then hold no transaction.
        rule.waitForText("Amount must be greater than zero", substring = true)
        assertTrue(serverTransactions().isEmpty())
    }

    /**
     * In transfer mode the source options show the balance with the currency, while the
     * destination option is the bare name. Choosing a USD destination for a BHD source brings up
     * the currency warning, and it does not block the save. The saved transfer must carry both
     * account ids.
     */
    @Test fun addsATransferAndWarnsAboutDifferentCurrencies() {
        signUp()
        val wallet = account("Wallet", 200.0)
        val dollars = account("Dollars", 0.0, currency = "USD")
        openTransactionsTab()
        rule.onNodeWithContentDescription(str(R.string.add_transaction)).performClick()
        rule.waitForText(str(R.string.save))
        rule.onNodeWithText(str(R.string.transfer)).performClick()
        rule.onNodeWithText(str(R.string.amount)).performTextInput("40")
        rule.onNodeWithText(str(R.string.account_label)).performScrollTo().performClick()
        rule.onNodeWithText("Wallet (200.00 BHD)").performClick()
        // The destination is required for a transfer.
        rule.onNodeWithText(str(R.string.save)).assertIsNotEnabled()
        rule.onNodeWithText(str(R.string.to_account_label)).performScrollTo().performClick()
        rule.onNodeWithText("Dollars").performClick()
        rule.waitForText(str(R.string.diff_currency_warning))
        rule.onNodeWithText(str(R.string.save)).performClick()
        rule.waitForText(str(R.string.transfer) + " · Wallet → Dollars")
        val saved = serverTransactions().single()
        assertEquals("transfer", saved.type)
        assertEquals(wallet, saved.account_id)
        assertEquals(dollars, saved.to_account_id)
    }
}
