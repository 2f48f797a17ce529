/*
 * Checks the loan calculator both on screen and through loanEmi directly. The UI test types the
 * inputs and waits for the recomputed figures. The unit test pins the formula and its cases for
 * zero interest, zero months and a zero amount.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.zalderel.finance.ui.MainActivity
import com.zalderel.finance.waitForText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoanCalculatorScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun close() { scenario?.close() }

    @Test fun computesThePaymentAsTheFieldsChange() {
        scenario = showSignedIn { LoanCalculatorScreen {} }
        rule.onNodeWithText("Loan amount").performTextInput("100000")
        rule.onNodeWithText("Annual interest rate").performTextInput("12")
        rule.onNodeWithText("Loan term (years)").performTextInput("1")
        // 100000 at 12% a year over 1 year is 12 payments of 8,884.88; the total is 106,618.55 and
        // the interest is that total minus 100,000, 6,618.55.
        rule.waitForText("8,884.88")
        rule.onNodeWithText("6,618.55").assertExists()
        rule.onNodeWithText("106,618.55").assertExists()
        // Without interest the amount is split evenly over the months.
        rule.onNodeWithText("Annual interest rate").performTextClearance()
        // 100000 / 12 = 8,333.33 a month, with a total of exactly 100,000.00.
        rule.waitForText("8,333.33")
        rule.onNodeWithText("100,000.00").assertExists()
    }

    @Test fun emiFollowsItsFormula() {
        // The third argument is a count of months: 12 months at 12% gives 8884.88, and 1200 at 0%
        // over 12 months gives 100; zero months or a zero amount give 0.
        assertEquals(8884.88, loanEmi(100000.0, 12.0, 12), 0.005)
        assertEquals(100.0, loanEmi(1200.0, 0.0, 12), 0.0)
        assertEquals(0.0, loanEmi(1200.0, 12.0, 0), 0.0)
        assertEquals(0.0, loanEmi(0.0, 12.0, 12), 0.0)
    }
}
