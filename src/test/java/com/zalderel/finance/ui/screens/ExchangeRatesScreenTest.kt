/*
 * A single Robolectric test that walks the exchange-rates screen from a seeded, signed-in launch.
 * It covers an empty add refused with 400, narrowing the currency pickers by search, adding EUR to
 * GBP at 0.85 and deleting that rate. It ends by expiring the session in StubStore, so that
 * reopening the screen shows a 401. Each step depends on the activity and server state left by the
 * one before, and rates() reads the server directly to confirm what the UI claims.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.zalderel.finance.api
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.model.ExchangeRate
import com.zalderel.finance.stubs.StubStore
import com.zalderel.finance.ui.MainActivity
import com.zalderel.finance.waitForText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExchangeRatesScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun close() { scenario?.close() }

    /**
     * Reads the stored rates from the server; the !! fails the test on an empty body.
     */
    private fun rates(): List<ExchangeRate> = api { getRates(it) }.body()!!.rates

    @Test fun addsARateWithTheSearchablePickersThenDeletesIt() {
        // With no seed the fresh user has no rates, which the "No rates" wait relies on.
        scenario = launchSeeded()
        rule.openFromSettings("Exchange rates")
        rule.waitForText("No rates")
        rule.onNodeWithText("Base currency: BHD").assertExists()
        // A rate left empty is refused by the server, and the screen says so.
        rule.onNodeWithContentDescription("Add rate").performClick()
        rule.onNodeWithText("Add").performClick()
        rule.waitForText("Error: Failed (400)")
        rule.onNodeWithContentDescription("Add rate").performClick()
        rule.waitForText("Add exchange rate")

        // The search narrows both pickers; a search matching nothing says so.
        rule.onNodeWithText("Search currency").performTextInput("zz")
        rule.onNodeWithText("No currency found").assertExists()
        rule.onNodeWithText("Search currency").performTextClearance()
        // The search is typed before each picker is opened; "eu" and then "gb" narrow the lists so
        // EUR and GBP can be clicked.
        rule.onNodeWithText("Search currency").performTextInput("eu")
        rule.onNodeWithText("From").performClick()
        rule.onNodeWithText("EUR").performClick()
        rule.onNodeWithText("Search currency").performTextClearance()
        rule.onNodeWithText("Search currency").performTextInput("gb")
        rule.onNodeWithText("To").performClick()
        rule.onNodeWithText("GBP").performClick()
        rule.onNodeWithText("Rate (1 From = ? To)").performTextInput("0.85")
        rule.onNodeWithText("Add").performClick()

        // Polls the server, since the add completes after the click returns.
        rule.waitForServer { rates().isNotEmpty() }
        val rate = rates().single()
        assertEquals("EUR", rate.from_cur)
        assertEquals("GBP", rate.to_cur)
        // A delta of 0.0 demands the exact parsed value 0.85.
        assertEquals(0.85, rate.rate, 0.0)
        rule.waitForText("1 EUR = 0.85 GBP")

        // deleteButtonOf picks the Delete icon that shares a card or row with this rate's text.
        rule.onNode(deleteButtonOf("1 EUR = 0.85 GBP")).performClick()
        rule.waitForServer { rates().isEmpty() }
        rule.waitForText("No rates")

        // Once the session has expired, opening the screen again says the rates were refused.
        synchronized(StubStore.lock) { StubStore.sessions.removeIf { it.access == TokenManager.accessToken } }
        rule.onNodeWithContentDescription("Back").performClick()
        rule.openFromSettings("Exchange rates")
        rule.waitForText("Error: Failed (401)")
    }
}
