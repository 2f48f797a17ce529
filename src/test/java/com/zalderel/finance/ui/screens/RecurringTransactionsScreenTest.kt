/*
 * Drives the recurring-transactions screen under Robolectric against the app's API. Each test
 * seeds accounts and recurring entries through api calls, then checks both what the screen shows
 * and what the server holds afterwards. Every test launches MainActivity through showSignedIn and
 * keeps the scenario so close() can shut it after the test. recurring() reads the server state
 * back. The fixture helpers work together: addAccount returns the new account's id by finding it
 * by name, and addRent creates a monthly expense that falls due on the day the test runs. The
 * tests cover listing, the empty hint, posting due entries, adding an expense or a transfer,
 * refusing a duplicate, and pausing, resuming and deleting.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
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
import com.zalderel.finance.model.RecurringRequest
import com.zalderel.finance.model.RecurringResponse
import com.zalderel.finance.ui.MainActivity
import com.zalderel.finance.waitForText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class RecurringTransactionsScreenTest {
    /**
     * An empty compose rule lets each test launch its own activity, so the composed content comes
     * from the launched MainActivity rather than from the rule.
     */
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * This stays null until a test launches the screen, so close() has nothing to shut when a test
     * fails before launching.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun close() { scenario?.close() }

    // The dialog's account and category fields are menus; the category field has no label.
    private val menuField = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.DropdownList)

    /**
     * Fetches the whole recurring list and its due count from the server; the !! makes a missing
     * body fail the test at once.
     */
    private fun recurring(): RecurringResponse = api { getRecurring(it) }.body()!!

    /**
     * Every account starts in the Bank group with a balance of 100. single{} fails if two accounts
     * share a name, so each test uses distinct names. The method returns the id the server
     * assigned, which later requests refer to.
     */
    private fun addAccount(name: String, currency: String = "BHD"): Int {
        api { addAccount(it, AccountRequest(name = name, group = "Bank", currency = currency, balance = 100.0, type = "asset", isCreditCard = false, billDate = null, creditLimit = null)) }
        return api { getAccounts(it) }.body()!!.accounts.single { it.name == name }.id
    }

    // Monthly on today's day from today, so it is due at once.
    private fun addRent(accountId: Int) = api {
        // Today is read once, so day_of_month and start_date agree even if the clock passes
        // midnight between the two reads.
        val today = LocalDate.now()
        addRecurring(it, RecurringRequest(type = "expense", amount = 50.0, account_id = accountId, category = "House Rent", frequency = "monthly", day_of_month = today.dayOfMonth, start_date = today.toString()))
    }

    @Test fun listsEntriesWithTheDueBanner() {
        val today = LocalDate.now()
        // Salary starts tomorrow and is then toggled, so it is both not yet due and paused. Only
        // the rent counts toward the banner.
        scenario = showSignedIn(seed = {
            val accountId = addAccount("Main")
            addRent(accountId)
            api { addRecurring(it, RecurringRequest(type = "income", amount = 900.0, account_id = accountId, category = "Salary", frequency = "yearly", day_of_month = 1, start_date = today.plusDays(1).toString())) }
            api { toggleRecurring(it, mapOf("id" to recurring().recurring.single { r -> r.category == "Salary" }.id)) }
        }) { RecurringTransactionsScreen() }
        // The first row must appear before the banner and the row details are checked.
        rule.waitForText("House Rent")
        rule.onNodeWithText("1 due to post").assertExists()
        rule.onNodeWithText("Post 1").assertExists()
        // The schedule line is built from the frequency and the day; for example, run on the 14th
        // it reads monthly · day 14.
        rule.onNodeWithText("monthly · day ${today.dayOfMonth}").assertExists()
        rule.onNodeWithText("Next: $today").assertExists()
        // The amount shows as the raw Double 50.0 followed by the account's currency, which is the
        // BHD default of addAccount.
        rule.onNodeWithText("50.0 BHD").assertExists()
        // Only the paused entry is marked, and its button offers to resume it.
        rule.onNodeWithText("Salary").assertExists()
        // fetchSemanticsNodes counts the matches without failing on zero or on many, unlike
        // onNodeWithText.
        assertEquals(1, rule.onAllNodesWithText("Paused").fetchSemanticsNodes().size)
        rule.onNodeWithContentDescription("Resume").assertExists()
        // The rent entry is still active, so it carries the Pause button; one of each button
        // exists.
        rule.onNodeWithContentDescription("Pause").assertExists()
    }

    @Test fun showsTheHintWhenEmpty() {
        scenario = showSignedIn { RecurringTransactionsScreen() }
        rule.waitForText("No recurring")
        rule.onNodeWithText("Tap + to add a recurring transaction").assertExists()
    }

    @Test fun postsWhatIsDue() {
        var accountId = 0
        // accountId is assigned inside the seed block so the test can later list the transactions
        // posted to that account.
        scenario = showSignedIn(seed = { accountId = addAccount("Main"); addRent(accountId) }) { RecurringTransactionsScreen() }
        rule.waitForText("Post 1")
        rule.onNodeWithText("Post 1").performClick()
        // After posting, the server reports nothing due and holds exactly one transaction on the
        // account, with the rent's amount and category.
        rule.waitForText("Posted 1 transactions")
        assertEquals(0, recurring().due_count)
        val posted = api { getTransactions(it, accountId = accountId) }.body()!!.transactions.single()
        assertEquals(50.0, posted.amount, 0.0)
        assertEquals("House Rent", posted.category)
        // The banner leaves the screen only after a reload, so the test waits here instead of
        // asserting at once.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("1 due to post").fetchSemanticsNodes().isEmpty() }
    }

    @Test fun addsARecurringTransaction() {
        // Wallet is the only account and it is in USD, so the added entry's currency is expected
        // to follow the account.
        scenario = showSignedIn(seed = { addAccount("Wallet", "USD") }) { RecurringTransactionsScreen() }
        rule.waitForText("No recurring")
        rule.onNodeWithContentDescription("Add recurring").performClick()
        rule.onNodeWithText("Amount").performTextInput("12.5")
        // An account (and a category) is required.
        rule.onNodeWithText("Save").assertIsNotEnabled()
        rule.onNodeWithText("Select account").performClick()
        rule.onNodeWithText("Wallet (USD)").performClick()
        // Index 1 picks the second menu field, the category one; index 0 is the account field.
        rule.onAllNodes(menuField)[1].performClick()
        rule.onNodeWithText("Education").performScrollTo().performClick()
        rule.onNodeWithText("Save").assertIsEnabled()
        rule.onNodeWithText("Note").performTextInput("Music")
        rule.onNodeWithText("Tags").performTextInput("fun")
        // Fields lower in the dialog may be off screen, so performScrollTo comes before each
        // click.
        rule.onNodeWithText("Yearly").performScrollTo().performClick()
        // Day of month holds a prefilled value, so it is cleared before 5 is typed; typing alone
        // would append to it.
        rule.onNodeWithText("Day of month").performScrollTo().performTextClearance()
        rule.onNodeWithText("Day of month").performTextInput("5")
        rule.onNodeWithText("Save").performClick()
        rule.waitForText("Recurring added")
        // Fields the test never set are checked too: the start date defaults to today, and an
        // expense has no destination account.
        val added = recurring().recurring.single()
        assertEquals("expense", added.type)
        assertEquals(12.5, added.amount, 0.0)
        assertEquals("USD", added.currency)
        assertEquals("Education", added.category)
        assertEquals("Music", added.note)
        assertEquals("fun", added.tags)
        assertEquals("yearly", added.frequency)
        assertEquals(5, added.day_of_month)
        assertEquals(LocalDate.now().toString(), added.start_date)
        assertNull(added.to_account_id)
    }

    @Test fun addsATransferToAnotherAccountOnly() {
        var savingsId = 0
        scenario = showSignedIn(seed = { addAccount("Main"); savingsId = addAccount("Savings") }) { RecurringTransactionsScreen() }
        rule.waitForText("No recurring")
        rule.onNodeWithContentDescription("Add recurring").performClick()
        // In transfer mode the test picks the source through the field labelled Account and the
        // destination through To account.
        rule.onNodeWithText("Transfer").performClick()
        rule.onNodeWithText("Amount").performTextInput("100")
        rule.onNodeWithText("Account").performClick()
        rule.onNodeWithText("Main (BHD)").performClick()
        // The source account is left out of the destination choices: only its own field shows it.
        rule.onNodeWithText("To account").performClick()
        assertEquals(1, rule.onAllNodesWithText("Main (BHD)").fetchSemanticsNodes().size)
        rule.onNodeWithText("Savings (BHD)").performClick()
        rule.onNodeWithText("Save").performClick()
        rule.waitForText("Recurring added")
        val added = recurring().recurring.single()
        assertEquals("transfer", added.type)
        // to_account_id holds the destination chosen in the dialog, not the source.
        assertEquals(savingsId, added.to_account_id)
    }

    @Test fun refusesOneLikeAnActiveEntry() {
        scenario = showSignedIn(seed = { addRent(addAccount("Main")) }) { RecurringTransactionsScreen() }
        rule.waitForText("House Rent")
        rule.onNodeWithContentDescription("Add recurring").performClick()
        rule.onNodeWithText("Amount").performTextInput("60")
        rule.onNodeWithText("Select account").performClick()
        rule.onNodeWithText("Main (BHD)").performClick()
        rule.onAllNodes(menuField)[1].performClick()
        // Requiring a click action as well as the text selects the menu item rather than the House
        // Rent row already shown in the list.
        rule.onNode(hasText("House Rent") and hasClickAction()).performScrollTo().performClick()
        // Same account, type, category, note and frequency: the dialog warns, and saving is refused.
        rule.waitForText("A similar recurring transaction already exists")
        rule.onNodeWithText("Save").performClick()
        // After Save the warning shows a second time, so the wait ends on that second copy. The
        // server still holds only the seeded entry.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("A similar recurring transaction already exists").fetchSemanticsNodes().size == 2 }
        assertEquals(1, recurring().recurring.size)
    }

    @Test fun pausesResumesAndDeletes() {
        scenario = showSignedIn(seed = { addRent(addAccount("Main")) }) { RecurringTransactionsScreen() }
        rule.waitForText("House Rent")
        // Only the rent entry exists, so the single Pause button belongs to it.
        rule.onNodeWithContentDescription("Pause").performClick()
        rule.waitForText("Paused")
        assertEquals(0, recurring().recurring.single().is_active)
        // A paused entry is not due.
        assertEquals(0, recurring().due_count)
        rule.onNodeWithContentDescription("Resume").performClick()
        // Resume has taken effect once a Pause button is back on screen.
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("Pause").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(0, rule.onAllNodesWithText("Paused").fetchSemanticsNodes().size)
        assertEquals(1, recurring().recurring.single().is_active)
        // The test goes straight from Delete to the empty hint, with no confirmation step in
        // between.
        rule.onNodeWithContentDescription("Delete").performClick()
        rule.waitForText("No recurring")
        assertEquals(0, recurring().recurring.size)
    }
}
