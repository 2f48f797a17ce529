/*
 * Checks the dashboard's summary, lists and navigation against the test server. launchWithWallet
 * signs up, seeds an account, an expense, a holding and a fixed asset through the API, and then
 * launches MainActivity and waits for the net worth label. Assertions resolve app strings through
 * str so they follow the app's own text. Other tests cover a refused session recovered by Retry,
 * and the notifications screen fed from the shared StubStore.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zalderel.finance.R
import com.zalderel.finance.TestServer
import com.zalderel.finance.api
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.launchSignedIn
import com.zalderel.finance.model.AccountRequest
import com.zalderel.finance.model.AuthResponse
import com.zalderel.finance.model.FixedAssetRequest
import com.zalderel.finance.model.PortfolioRequest
import com.zalderel.finance.model.TransactionRequest
import com.zalderel.finance.model.User
import com.zalderel.finance.signUp
import com.zalderel.finance.stubs.StubServer
import com.zalderel.finance.stubs.StubStore
import com.zalderel.finance.ui.MainActivity
import com.zalderel.finance.waitForText
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class DashboardScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun close() { scenario?.close() }

    /**
     * Resolves a string resource with format arguments through the application context, the same
     * way the app would.
     */
    private fun str(id: Int, vararg args: Any): String = ApplicationProvider.getApplicationContext<Context>().getString(id, *args)

    /**
     * A signed-up user with a "Wallet" account under "Cash" (200), one 50 grocery expense today, a
     * holding worth 30 and an owned fixed asset worth 20.
     */
    private fun launchWithWallet() {
        // Sign-up comes first; the API seeding and the activity launch follow it.
        signUp()
        api { addAccount(it, AccountRequest(name = "Wallet", group = "Cash", currency = "BHD", balance = 200.0, type = "asset", isCreditCard = false, billDate = null, creditLimit = null)) }
        val walletId = api { getAccounts(it) }.body()!!.accounts.single().id
        // Dated today so it falls in this month's expense and in the recent transactions.
        api { addTransaction(it, TransactionRequest(type = "expense", amount = 50.0, account_id = walletId, category = "Groceries", note = "weekly shop", txn_date = LocalDate.now().toString())) }
        // Holding value traced: quantity 10 at current price 3.0 gives the 30 expected below,
        // while the 2.0 average cost would give 20.
        api { addPortfolio(it, PortfolioRequest(symbol = "ACME", company_name = "Acme", quantity = 10.0, avg_cost = 2.0, currency = "BHD", current_price = 3.0)) }
        // The current value of 20, not the purchase value of 25, is the one expected on the
        // dashboard.
        api { addFixedAsset(it, FixedAssetRequest(name = "Bike", currency = "BHD", purchase_value = 25.0, current_value = 20.0)) }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        rule.waitForText(str(R.string.net_worth))
    }

    /**
     * Scrolls the single scrollable node until some text contains the given string; it fails when
     * nothing matches, so each call also checks that the text is there.
     */
    private fun scrollTo(text: String) = rule.onNode(hasScrollAction()).performScrollToNode(hasText(text, substring = true))

    @Test fun showsTheSummaryAccountsRecentTransactionsAndBreakdown() {
        launchWithWallet()
        // Net worth is the wallet's 150 with the holding's 30 and the asset's 20, each shown beside it.
        rule.onNodeWithText("200.00 BHD").assertExists()
        // Wallet after the expense: 200 minus 50 gives 150.
        rule.onNodeWithText("150.00 BHD").assertExists()
        rule.onNodeWithText(str(R.string.portfolio_value)).assertExists()
        rule.onNodeWithText("30.00 BHD").assertExists()
        rule.onNodeWithText(str(R.string.total_asset_value)).assertExists()
        rule.onNodeWithText("20.00 BHD").assertExists()
        // The net worth change is the one expense, shown as -50.00 BHD.
        rule.onNodeWithText(str(R.string.net_worth_delta, "-50.00 BHD")).assertExists()
        rule.onNodeWithText(str(R.string.total_assets)).assertExists()
        rule.onNodeWithText(str(R.string.monthly_expense)).assertExists()
        rule.onNodeWithText("50.00 BHD").assertExists()
        scrollTo("CASH")
        scrollTo("Wallet")
        scrollTo(str(R.string.recent_transactions))
        scrollTo("Groceries")
        rule.onNodeWithText("-50.00 BHD").assertExists()
        scrollTo(str(R.string.category_breakdown))
    }

    @Test fun opensAnAccountsTransactionsAndAllTransactions() {
        launchWithWallet()
        scrollTo("Wallet")
        rule.onNodeWithText("Wallet").performClick()
        rule.waitForText(str(R.string.opening))
        rule.onNodeWithContentDescription(str(R.string.back)).performClick()
        rule.waitForText(str(R.string.net_worth))
        scrollTo(str(R.string.recent_transactions))
        rule.onNodeWithText(str(R.string.recent_transactions)).performClick()
        rule.waitForText(str(R.string.search))
    }

    @Test fun showsTheFailureAndRetries() {
        TestServer.url
        // A session the server does not know, so the dashboard is refused.
        TokenManager.saveAuth(AuthResponse("", User(0, "Nobody", "nobody@test.example", "BHD", null, false), "unknown", "unknown"))
        scenario = ActivityScenario.launch(MainActivity::class.java)
        rule.waitForText(str(R.string.error_failed_load_dashboard))
        // Signs up while the error is showing, so the Retry that follows has a session the server
        // knows.
        signUp()
        rule.onNodeWithText(str(R.string.retry)).performClick()
        rule.waitForText(str(R.string.net_worth))
    }

    @Test fun readsTheNotificationsAndGoesBack() {
        // Cleared under the store's lock so the first visit shows the empty text.
        synchronized(StubStore.lock) { StubStore.notifications.clear() }
        scenario = launchSignedIn()
        rule.waitForText(str(R.string.net_worth))
        rule.onNodeWithContentDescription(str(R.string.notifications_title)).performClick()
        rule.waitForText(str(R.string.notifications_empty))
        rule.onNodeWithContentDescription(str(R.string.back)).performClick()
        rule.waitForText(str(R.string.net_worth))

        // The returned id is what the finally block removes.
        val id = StubServer.addNotification("Maintenance tonight", "The service pauses from 01:00 to 02:00.")
        try {
            rule.onNodeWithContentDescription(str(R.string.notifications_title)).performClick()
            rule.waitForText("Maintenance tonight")
            rule.onNodeWithText("The service pauses from 01:00 to 02:00.").assertExists()
        } finally {
            // Removed in finally so the notification is gone for later tests even when an
            // assertion fails.
            synchronized(StubStore.lock) { StubStore.notifications.removeIf { it.id == id } }
        }
    }
}
