/*
 * Exercises the bills screen and its row card against the test server. Most tests seed bills and
 * accounts through the API inside showSignedIn, show BillsScreen alone, act through the UI, and
 * then read bills() or transactions from the server to check the outcome. One test renders
 * BillRowCard directly with hand-built Bill values, without the server, to check how each status
 * is labelled. Other tests change server state while the screen is open, so the UI has to show the
 * server's refusal.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.zalderel.finance.api
import com.zalderel.finance.model.AccountRequest
import com.zalderel.finance.model.Bill
import com.zalderel.finance.model.BillRequest
import com.zalderel.finance.model.MarkPaidRequest
import com.zalderel.finance.ui.MainActivity
import com.zalderel.finance.waitForText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class BillsScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun close() { scenario?.close() }

    /**
     * Server-side bill list used for assertions; !! fails the test on an empty body.
     */
    private fun bills(): List<Bill> = api { getBills(it) }.body()!!.bills

    /**
     * Returns the new account's id by finding it by name in the server's list, so the name must be
     * unique or single() throws.
     */
    private fun addAccount(name: String, currency: String): Int {
        api { addAccount(it, AccountRequest(name = name, group = "Bank", currency = currency, balance = 100.0, type = "asset", isCreditCard = false, billDate = null, creditLimit = null)) }
        return api { getAccounts(it) }.body()!!.accounts.single { it.name == name }.id
    }

    /**
     * Seeds with no provider and a fixed 3 reminder days; account is optional.
     */
    private fun addBill(title: String, amount: Double, dueDay: Int, accountId: Int? = null) =
        api { addBill(it, BillRequest(title = title, amount = amount, account_id = accountId, due_day = dueDay, reminder_days = 3)) }

    @Test fun listsBillsWithStatusAndTotals() {
        // Today's day of month as the due day puts both bills due today whatever date the test
        // runs.
        val today = LocalDate.now().dayOfMonth
        scenario = showSignedIn(seed = {
            addBill("Rent", 500.0, today)
            addBill("Water", 20.0, today)
            api { markBillPaid(it, MarkPaidRequest(bills().single { bill -> bill.title == "Water" }.id)) }
        }) { BillsScreen {} }
        rule.waitForText("Rent")
        // Due today within the reminder days: due, counted in the month's total due.
        rule.onNodeWithText("due").assertExists()
        rule.onNodeWithText("paid").assertExists()
        rule.onNodeWithText("500.00").assertExists()
        rule.onNodeWithText("20.00").assertExists()
        // A paid bill offers no mark-paid.
        assertEquals(1, rule.onAllNodesWithText("Mark paid").fetchSemanticsNodes().size)
    }

    @Test fun rowShowsTheDaysLeftOrOverdueByStatus() {
        // Builds Bill values directly, so only status and days differ between the four rows.
        fun bill(id: Int, title: String, status: String, days: Int) =
            Bill(id = id, title = title, amount = 10.0, start_date = "2024-01-01", status = status, days_until_due = days)
        scenario = showSignedIn {
            Column {
                BillRowCard(bill(1, "Gym", "upcoming", 5), {}, {})
                BillRowCard(bill(2, "Phone", "overdue", -3), {}, {})
                BillRowCard(bill(3, "Power", "due", 1), {}, {})
                BillRowCard(bill(4, "Water", "paid", 2), {}, {})
            }
        }
        rule.waitForText("Gym")
        // Upcoming with 5 days shows "5 days left"; overdue with -3 shows "3 days overdue",
        // without the minus sign.
        rule.onNodeWithText("5 days left").assertExists()
        rule.onNodeWithText("3 days overdue").assertExists()
        // The due row (1 day) and the paid row (2 days) show no days-left text, so that text
        // depends on status, not only on the count.
        assertEquals(0, rule.onAllNodesWithText("1 days left").fetchSemanticsNodes().size)
        assertEquals(0, rule.onAllNodesWithText("2 days left").fetchSemanticsNodes().size)
        // Three unpaid rows, so only the paid Water row lacks the button.
        assertEquals(3, rule.onAllNodesWithText("Mark paid").fetchSemanticsNodes().size)
    }

    @Test fun addsABillInItsAccountsCurrency() {
        scenario = showSignedIn(seed = { addAccount("Wallet", "USD") }) { BillsScreen {} }
        rule.waitForText("No bills")
        rule.onNodeWithText("Tap + to add a bill").assertExists()
        rule.onNodeWithContentDescription("Add bill").performClick()
        rule.onNodeWithText("Title").performTextInput("Internet")
        rule.onNodeWithText("Provider (optional)").performTextInput("Fiber Co")
        rule.onNodeWithText("Amount").performTextInput("35.5")
        rule.onNodeWithText("Select account (optional)").performClick()
        // The account option is labelled by name and currency, and choosing it is the only way the
        // bill gets USD.
        rule.onNodeWithText("Wallet (USD)").performClick()
        // Bill day, due day and reminder days are cleared before typing, because they open with a
        // value already filled in.
        rule.onNodeWithText("Bill day").performScrollTo().performTextClearance()
        rule.onNodeWithText("Bill day").performTextInput("5")
        rule.onNodeWithText("Due day").performScrollTo().performTextClearance()
        rule.onNodeWithText("Due day").performTextInput("15")
        rule.onNodeWithText("Reminder days").performScrollTo().performTextClearance()
        rule.onNodeWithText("Reminder days").performTextInput("2")
        rule.onNodeWithText("Save").performClick()
        rule.waitForText("Bill added")
        val bill = bills().single()
        assertEquals("Internet", bill.title)
        assertEquals("Fiber Co", bill.provider)
        assertEquals(35.5, bill.amount, 0.0)
        // No currency was entered: it comes from the chosen account.
        assertEquals("USD", bill.currency)
        assertEquals("Wallet", bill.acc_name)
        assertEquals(5, bill.bill_day)
        assertEquals(15, bill.due_day)
        assertEquals(2, bill.reminder_days)
        rule.waitForText("Internet")
    }

    @Test fun refusesABillLikeAnExistingOne() {
        scenario = showSignedIn(seed = { addBill("Rent", 500.0, 10) }) { BillsScreen {} }
        rule.waitForText("Rent")
        rule.onNodeWithContentDescription("Add bill").performClick()
        // " rent " differs from the seeded "Rent" only by case and surrounding spaces, yet it must
        // still count as the same bill.
        rule.onNodeWithText("Title").performTextInput(" rent ")
        rule.onNodeWithText("Amount").performTextInput("600")
        // The dialog warns at once; saving shows the same message and sends nothing.
        rule.waitForText("A bill with this title, provider and account already exists")
        rule.onNodeWithText("Save").performClick()
        rule.waitUntil(10_000) {
            // A count of 2 means the message now shows twice: the inline warning plus the one
            // raised by Save.
            rule.onAllNodesWithText("A bill with this title, provider and account already exists").fetchSemanticsNodes().size == 2
        }
        // Still only the seeded bill: nothing was sent.
        assertEquals(1, bills().size)
        // Another provider makes it a different bill.
        rule.onNodeWithText("Provider (optional)").performTextInput("Landlord")
        rule.onNodeWithText("Save").performClick()
        rule.waitForText("Bill added")
        assertEquals(2, bills().size)
    }

    @Test fun marksABillPaidAsATransactionOfItsAccount() {
        // Set inside the seed lambda and read afterwards, so it holds the real id only once
        // seeding has run.
        var accountId = 0
        scenario = showSignedIn(seed = {
            accountId = addAccount("Main", "BHD")
            addBill("Electricity", 42.0, 28, accountId)
            addBill("Water", 15.0, 28)
        }) { BillsScreen {} }
        // A bill deleted elsewhere meanwhile: the refusal shows, not a payment.
        rule.waitForText("Water")
        api { deleteBill(it, bills().single { bill -> bill.title == "Water" }.id) }
        // Picks the Mark paid node that sits under a parent which also has a "Water" child, that
        // is the button of Water's own row.
        rule.onNode(hasText("Mark paid") and hasAnyAncestor(hasAnyChild(hasText("Water")))).performClick()
        rule.waitForText("Failed (404)")
        rule.onNodeWithText("Water marked as paid").assertDoesNotExist()

        rule.onNode(hasText("Mark paid") and hasAnyAncestor(hasAnyChild(hasText("Electricity")))).performClick()
        rule.waitForText("Electricity marked as paid")
        assertEquals("paid", bills().single().status)
        // Paying posts a single expense of the bill's amount, 42, on the bill's linked account.
        val payment = api { getTransactions(it, accountId = accountId) }.body()!!.transactions.single()
        assertEquals("expense", payment.type)
        assertEquals(42.0, payment.amount, 0.0)
        rule.waitForText("paid")
    }

    @Test fun deletesABill() {
        scenario = showSignedIn(seed = { addBill("Gym", 30.0, 12) }) { BillsScreen {} }
        rule.waitForText("Gym")
        // Only one bill is shown, so exactly one Delete description matches.
        rule.onNodeWithContentDescription("Delete").performClick()
        // Polls the server for up to 10 000 ms until the deletion lands.
        rule.waitUntil(10_000) { bills().isEmpty() }
        rule.waitForText("No bills")
    }
}
