/*
 * Tests the savings-goals screen. Goals are seeded through the API, the screen is composed signed
 * in, and each test checks the cards, the totals and the server state after marking a goal done,
 * reopening it, contributing to it or deleting it. goals() reads the list back from the server
 * after each action, and rule.waitForServer holds the test until the server shows the change. The
 * last test calls goalDaysLeft and goalPercent directly with a fixed day, so it needs no screen.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.zalderel.finance.api
import com.zalderel.finance.model.GoalRequest
import com.zalderel.finance.model.SavingsGoal
import com.zalderel.finance.ui.MainActivity
import com.zalderel.finance.waitForText
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class SavingsGoalsScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun close() { scenario?.close() }

    private fun goals(): List<SavingsGoal> = api { getGoals(it) }.body()!!.goals

    /**
     * Car holds 250 saved of 1000, so it reads 25% done with 750 to go.
     */
    private fun addCarGoal() = api { addGoal(it, GoalRequest(name = "Car", target_amount = 1000.0, saved_amount = 250.0)) }

    // A phone-sized screen, so the lazy list composes every card the test reads.
    @Config(qualifiers = "w411dp-h891dp")
    @Test fun showsEachGoalAndTheTotals() {
        // Car ends ten days from now and Old ended three days ago; Trip is done at 500 of 500.
        val today = LocalDate.now()
        scenario = showSignedIn(seed = {
            api { addGoal(it, GoalRequest(name = "Car", target_amount = 1000.0, saved_amount = 250.0, target_date = today.plusDays(10).toString())) }
            api { addGoal(it, GoalRequest(name = "Old", target_amount = 100.0, target_date = today.minusDays(3).toString())) }
            api { addGoal(it, GoalRequest(name = "Trip", target_amount = 500.0, saved_amount = 500.0, is_done = 1)) }
        }) { SavingsGoalsScreen {} }
        rule.waitForText("Car")
        // 250 / 1000 = 25%.
        rule.onNodeWithText("25% done").assertExists()
        rule.onNodeWithText("10 days left").assertExists()
        rule.onNodeWithText("3 days overdue").assertExists()
        // The done goal offers no contribution any more.
        rule.onNodeWithText("100% done").assertExists()
        // Car and Old carry Add money and Trip does not, so two nodes match.
        rule.onAllNodesWithText("Add money", substring = true).assertCountEquals(2)
        // 750 saved of 1600 targeted, truncated to 46%.
        rule.onNodeWithText("Total saved: 750.00").assertExists()
        // The targets add up to 1000 + 100 + 500 = 1600, shown with a thousands separator.
        rule.onNodeWithText("Total target: 1,600.00").assertExists()
        rule.onNodeWithText("46%").assertExists()
    }

    @Test fun addsAGoal() {
        scenario = showSignedIn { SavingsGoalsScreen {} }
        rule.waitForText("No goals")
        rule.onNodeWithText("Add first goal").assertExists()
        rule.onNodeWithContentDescription("Add goal").performClick()
        // The server refuses a goal without a name, and the form says so and stays open.
        rule.onNodeWithText("Save").performClick()
        rule.waitForToast("Save failed (400)")
        rule.onNodeWithText("Goal name").performTextInput("Car")
        rule.onNodeWithText("Target amount").performTextInput("1000")
        rule.onNodeWithText("Saved amount").performTextInput("100")
        rule.onNodeWithText("Save").performClick()
        // 100 of 1000 reads 10% done, which appears only once the goal has been saved and listed.
        rule.waitForText("10% done")
        val goal = goals().single()
        assertEquals("Car", goal.name)
        assertEquals(1000.0, goal.target_amount, 0.0)
    }

    @Test fun marksAGoalDoneAndReopensIt() {
        scenario = showSignedIn(seed = { addCarGoal() }) { SavingsGoalsScreen {} }
        rule.waitForText("Car")
        // Tapping the card opens the goal's options, where Mark done must be scrolled into view.
        rule.onNodeWithText("Car").performClick()
        rule.onNodeWithText("Mark done").performScrollTo().performClick()
        rule.waitForServer { goals().single().is_done == 1 }
        // Once the goal is done, the card drops its Add money line.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Add money • 750.00 to go").fetchSemanticsNodes().isEmpty() }

        rule.onNodeWithText("Car").performClick()
        rule.onNodeWithText("Reopen").performScrollTo().performClick()
        rule.waitForServer { goals().single().is_done == 0 }
        // Reopening brings back the same 750 to go, because the saved amount is unchanged.
        rule.waitForText("Add money • 750.00 to go")
    }

    @Test fun contributesToAGoal() {
        scenario = showSignedIn(seed = { addCarGoal() }) { SavingsGoalsScreen {} }
        rule.waitForText("Add money • 750.00 to go")
        rule.onNodeWithText("Add money • 750.00 to go").performClick()
        // An empty amount is refused, and the dialog stays open for another try.
        rule.onNodeWithText("Add").performClick()
        rule.waitForToast("Failed (400)")
        rule.onNodeWithText("Amount").performTextInput("250")
        rule.onNodeWithText("Add").performClick()
        // 250 + 250 = 500 of 1000, which reads 50% done.
        rule.waitForText("50% done")
        assertEquals(500.0, goals().single().saved_amount, 0.0)
    }

    @Test fun deletesAGoal() {
        scenario = showSignedIn(seed = { addCarGoal() }) { SavingsGoalsScreen {} }
        rule.waitForText("Car")
        rule.onNodeWithText("Car").performClick()
        rule.onNodeWithText("Delete").performScrollTo().performClick()
        rule.waitForServer { goals().isEmpty() }
        rule.waitForText("No goals")
    }

    @Test fun countsDaysAndPercent() {
        val today = LocalDate.of(2025, 3, 1)
        // Ten days after the fixed day gives 10; three days before it gives -3.
        assertEquals(10L, goalDaysLeft("2025-03-11", today))
        assertEquals(-3L, goalDaysLeft("2025-02-26", today))
        assertNull(goalDaysLeft(null, today))
        // An unparsable date yields null, just as a missing one does.
        assertNull(goalDaysLeft("soon", today))
        // Saving beyond the target caps at 100, and a zero target gives 0 instead of dividing by
        // zero.
        assertEquals(100, goalPercent(1500.0, 1000.0))
        assertEquals(0, goalPercent(50.0, 0.0))
    }
}
