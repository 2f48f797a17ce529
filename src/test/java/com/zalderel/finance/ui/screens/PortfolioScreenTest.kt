/*
 * Tests the portfolio screen, shown through showSignedIn with optional seeded holdings. The tests
 * check total value, total gain and percentage, and per-holding gains and losses. They also cover
 * adding a holding, refusing one without a symbol or quantity, and editing and deleting a holding.
 * holdings() reads the server so that stored values can be compared with what the dialogs sent.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.zalderel.finance.api
import com.zalderel.finance.model.Holding
import com.zalderel.finance.model.PortfolioRequest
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
class PortfolioScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun close() { scenario?.close() }

    /**
     * Reads stored holdings from the server; the !! fails the test on an empty body.
     */
    private fun holdings(): List<Holding> = api { getPortfolio(it) }.body()!!.portfolio

    private fun addAcme() = api {
        // ACME: 10 × 100 costs 1000 and 10 × 120 is worth 1200, a gain of +200.
        addPortfolio(it, PortfolioRequest(symbol = "ACME", company_name = "Acme Ltd", quantity = 10.0, avg_cost = 100.0, current_price = 120.0, currency = "BHD"))
    }

    @Test fun showsTotalValueGainAndEachHolding() {
        // BETA: 5 × 40 costs 200 and 5 × 20 is worth 100, a gain of -100, which pulls the total
        // gain down to 100.
        scenario = showSignedIn(seed = {
            addAcme()
            api { addPortfolio(it, PortfolioRequest(symbol = "BETA", company_name = "Beta plc", quantity = 5.0, avg_cost = 40.0, current_price = 20.0, currency = "BHD")) }
        }) { PortfolioScreen {} }
        // Value 1200 + 100, cost 1000 + 200: a gain of 100, 8.3% of the cost, in the user's currency.
        rule.waitForText("1,300.00 BHD")
        rule.onNodeWithText("▲ +100.00 (+8.3%)").assertExists()
        rule.onNodeWithText("1,200.00 BHD").assertExists()
        rule.onNodeWithText("+200.00").assertExists()
        rule.onNodeWithText("-100.00").assertExists()
    }

    @Test fun showsALoss() {
        scenario = showSignedIn(seed = {
            api { addPortfolio(it, PortfolioRequest(symbol = "DOWN", company_name = "Down Co", quantity = 2.0, avg_cost = 50.0, current_price = 40.0, currency = "BHD")) }
        }) { PortfolioScreen {} }
        rule.waitForText("▼ -20.00 (-20.0%)")
        rule.onNodeWithText("-20.00").assertExists()
        // Without a cost there is nothing to measure the gain against.
        assertEquals(0.0, portfolioGainPercent(80.0, 0.0), 0.0)
    }

    @Test fun addsAHolding() {
        scenario = showSignedIn { PortfolioScreen {} }
        rule.waitForText("No holdings")
        rule.onNodeWithText("Add first holding").assertExists()
        rule.onNodeWithContentDescription("Add holding").performClick()
        // The symbol is typed in lower case, but the server holds "ACME", as asserted below.
        rule.onNodeWithText("Symbol").performTextInput("acme")
        rule.onNodeWithText("Name").performTextInput("Acme Ltd")
        rule.onNodeWithText("Quantity").performTextInput("10")
        rule.onNodeWithText("Avg cost").performTextInput("100")
        rule.onNodeWithText("Current price").performTextInput("120")
        rule.onNodeWithText("Currency").performTextInput("BHD")
        rule.onNodeWithText("Save").performClick()
        rule.waitForToast("Holding added")
        val held = holdings().single()
        assertEquals("ACME", held.symbol)
        assertEquals(10.0, held.quantity, 0.0)
        assertEquals(120.0, held.current_price, 0.0)
        rule.waitForText("ACME")
    }

    @Test fun refusesAHoldingWithoutSymbolOrQuantity() {
        scenario = showSignedIn { PortfolioScreen {} }
        rule.waitForText("No holdings")
        rule.onNodeWithContentDescription("Add holding").performClick()
        rule.onNodeWithText("Name").performTextInput("Acme Ltd")
        rule.onNodeWithText("Quantity").performTextInput("10")
        // Without a symbol nothing is sent and the dialog stays.
        rule.onNodeWithText("Save").performClick()
        rule.waitForIdle()
        // The dialog title is still present, so Save did not close it.
        rule.onNodeWithText("Add holding").assertExists()
        rule.onNodeWithText("Symbol").performTextInput("ACME")
        rule.onNodeWithText("Quantity").performTextClearance()
        // Without a quantity the server refuses it, and the dialog keeps the input.
        rule.onNodeWithText("Save").performClick()
        // The toast carries the server's status code.
        rule.waitForToast("Failed: 400")
        rule.onNodeWithText("Add holding").assertExists()
        // Neither attempt stored anything on the server.
        assertTrue(holdings().isEmpty())
    }

    @Test fun editsAndDeletesAHolding() {
        scenario = showSignedIn(seed = { addAcme() }) { PortfolioScreen {} }
        rule.waitForText("ACME")
        rule.onNodeWithText("ACME").performClick()
        // The field is cleared first because the edit dialog opens with the current price of 120
        // filled in.
        rule.onNodeWithText("Current price").performTextClearance()
        rule.onNodeWithText("Current price").performTextInput("150")
        rule.onNodeWithText("Save").performClick()
        rule.waitForToast("Holding updated")
        assertEquals(150.0, holdings().single().current_price, 0.0)
        // 10 × 150 = 1,500.00 once the new price is saved.
        rule.waitForText("1,500.00 BHD")

        rule.onNodeWithText("ACME").performClick()
        rule.onNodeWithText("Delete").performScrollTo().performClick()
        // Polls the server, since the delete completes after the click.
        rule.waitForServer { holdings().isEmpty() }
        rule.waitForText("No holdings")
    }
}
