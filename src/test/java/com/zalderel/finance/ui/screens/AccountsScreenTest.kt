/*
 * Checks the accounts tab end to end against the test server. Each test passes a seed lambda of
 * API calls to launchSeeded, opens the Accounts tab, drives the Compose UI, and then reads the
 * server again through accounts() to check what was stored. The lambda is what lets a test start
 * with an empty list, a populated one, or an account that disappears while its edit dialog is
 * open. Tests that use the seed helper get BHD accounts, while the add-account test picks USD
 * through the form.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.zalderel.finance.api
import com.zalderel.finance.model.Account
import com.zalderel.finance.model.AccountRequest
import com.zalderel.finance.ui.MainActivity
import com.zalderel.finance.waitForText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountsScreenTest {
    /**
     * The empty rule launches nothing itself: each test stores its own ActivityScenario in
     * scenario, and close() ends it after the test, or does nothing when no scenario was set.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun close() { scenario?.close() }

    /**
     * Reads the server's own list, so assertions check what was stored rather than what is drawn;
     * the !! fails the test outright on an empty response body.
     */
    private fun accounts(): List<Account> = api { getAccounts(it) }.body()!!.accounts

    /**
     * Currency is fixed to BHD and the card flag follows the type, so a seeded liability is always
     * a credit card with no bill date or limit.
     */
    private fun addAccount(name: String, group: String, balance: Double, type: String = "asset") =
        api { addAccount(it, AccountRequest(name = name, group = group, currency = "BHD", balance = balance, type = type,
            isCreditCard = type == "liability", billDate = null, creditLimit = null)) }

    /**
     * The default seed adds nothing, which leaves the tab on its empty texts.
     */
    private fun openAccounts(seed: () -> Unit = {}) {
        scenario = launchSeeded(seed)
        rule.openTab("Accounts")
    }

    @Test fun listsAccountsByGroupWithTheirNetsAndTotals() {
        openAccounts {
            addAccount("Cash", "Wallet", 100.0)
            addAccount("Visa", "Cards", 40.0, type = "liability")
        }
        // The totals count the card as a liability.
        rule.waitForText("Net worth")
        rule.onNodeWithText("Total assets").assertExists()
        rule.onNodeWithText("Total liabilities").assertExists()
        // Net worth traced: 100.00 of assets minus 40.00 of liabilities gives 60.00.
        rule.onNodeWithText("60.00 BHD").assertExists()
        // 40.00 shows both as total liabilities and as Visa's balance, so this checks for at least
        // one match; onNodeWithText would fail on two.
        assertTrue(rule.onAllNodesWithText("40.00 BHD").fetchSemanticsNodes().isNotEmpty())
        // Group headers are uppercased: the group seeded as "Wallet" appears as WALLET.
        rule.waitForListItem("WALLET")
        rule.waitForListItem("Cash")
        // 100.00 likewise appears both as the Cash balance and as total assets.
        assertTrue(rule.onAllNodesWithText("100.00 BHD").fetchSemanticsNodes().isNotEmpty())
        rule.waitForListItem("CARDS")
        rule.onNodeWithText("Visa").assertExists()
        // The liability group nets below zero.
        rule.onNodeWithText("-40.00 BHD").assertExists()
    }

    @Test fun showsTheEmptyTexts() {
        openAccounts()
        rule.waitForText("No accounts")
        rule.onNodeWithText("Tap + to add your first account").assertExists()
    }

    @Test fun addsACreditCardAccountAndRefusesAnEmptyName() {
        openAccounts()
        rule.waitForText("No accounts")
        rule.onNodeWithContentDescription("Add account").performClick()
        rule.waitForText("Account name")
        // Save must be disabled before any field is filled, since the name is still empty.
        rule.onNodeWithText("Save").performScrollTo().assertIsNotEnabled()
        rule.onNodeWithText("Account name").performTextInput("Visa")
        rule.onNodeWithText("Group (e.g. Bank, Cash, Cards)").performTextInput("Cards")
        rule.onNodeWithText("Currency").performClick()
        rule.onNodeWithText("USD").performClick()
        rule.onNodeWithText("Opening balance").performTextInput("250")
        rule.onNodeWithText("Credit card account").performScrollTo().performClick()
        rule.onNodeWithText("Bill day (1-31)").performScrollTo().performTextInput("15")
        rule.onNodeWithText("Credit limit").performScrollTo().performTextInput("1000")
        rule.onNodeWithText("Save").performScrollTo().performClick()

        rule.waitForServer { accounts().isNotEmpty() }
        val account = accounts().single()
        assertEquals("Visa", account.name)
        assertEquals("Cards", account.group_name)
        assertEquals("USD", account.currency)
        // The opening balance is stored as typed, a positive 250, although the account ends up a
        // liability.
        assertEquals(250.0, account.balance, 0.0)
        // A credit card is always a liability.
        assertEquals("liability", account.type)
        assertTrue(account.is_credit_card)
        assertEquals(15, account.bill_date)
        assertEquals(1000.0, account.credit_limit!!, 0.0)
        rule.waitForListItem("CARDS")
        rule.onNodeWithText("250.00 USD").assertExists()
    }

    @Test fun editsThenDeletesAnAccount() {
        openAccounts {
            addAccount("Cash", "Wallet", 100.0)
            addAccount("Spare", "Wallet", 5.0)
        }
        // An account deleted elsewhere meanwhile: the refused update says so, and the list drops it.
        rule.waitForText("Spare")
        // The click goes through the semantics action for the same reason given further down: the
        // add button can cover the edit button.
        rule.onNode(hasClickAction() and hasAnyAncestor(hasText("Spare"))).performSemanticsAction(SemanticsActions.OnClick)
        rule.waitForText("Edit account")
        // Deleted through the API after the dialog opened, so the dialog still holds the id that
        // no longer exists.
        api { deleteAccount(it, accounts().single { account -> account.name == "Spare" }.id) }
        rule.onNodeWithText("Update").performScrollTo().performClick()
        rule.waitForText("Accounts error: Error 404")
        rule.waitForNoText("Spare")

        rule.waitForText("Cash")
        // The edit button is clicked through its action: on the test's small screen the add button
        // floats over it.
        rule.onNode(hasClickAction() and hasAnyAncestor(hasText("Cash"))).performSemanticsAction(SemanticsActions.OnClick)
        rule.waitForText("Edit account")
        rule.onNodeWithText("Account name").performTextClearance()
        rule.onNodeWithText("Account name").performTextInput("Pocket money")
        rule.onNodeWithText("Update").performScrollTo().performClick()
        // Waits for the server to hold the rename before checking the list, so the UI check is not
        // racing the request.
        rule.waitForServer { accounts().single().name == "Pocket money" }
        rule.waitForText("Pocket money")

        rule.onNode(hasClickAction() and hasAnyAncestor(hasText("Pocket money"))).performSemanticsAction(SemanticsActions.OnClick)
        rule.waitForText("Edit account")
        // Delete sits inside the edit dialog; once the last account is gone the empty text
        // returns.
        rule.onNodeWithText("Delete").performScrollTo().performClick()
        rule.waitForServer { accounts().isEmpty() }
        rule.waitForText("No accounts")
    }

    @Test fun aClickOpensTheAccountsTransactions() {
        // The ampersand and spaces are what make the route encoding matter.
        openAccounts { addAccount("Bills & Rent", "Home", 10.0) }
        rule.waitForText("Bills & Rent")
        rule.onNodeWithText("Bills & Rent").performClick()
        // The name travels encoded in the route and arrives whole as the filtered list's title.
        rule.waitForText("Opening")
        rule.onNodeWithText("Bills & Rent").assertExists()
    }
}
