/*
 * Checks the category manager reached from settings. The expense and income tabs each list their
 * own categories, and the type of a new category comes from the open tab, which the tests confirm
 * by reading the server through categories(). Categories seeded by default, such as Beauty and
 * Salary, are what the tests wait on to know a tab has loaded. One seed removes all income
 * categories so that tab shows its empty texts.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.zalderel.finance.api
import com.zalderel.finance.model.Category
import com.zalderel.finance.ui.MainActivity
import com.zalderel.finance.waitForText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CategoriesScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun close() { scenario?.close() }

    private fun categories(): List<Category> = api { getCategories(it) }.body()!!.categories

    /**
     * Drives the add dialog only by name; the dialog has no type choice here, so the caller picks
     * the type by choosing the tab first.
     */
    private fun addCategory(name: String) {
        rule.onNodeWithContentDescription("Add category").performClick()
        rule.waitForText("Category name")
        rule.onNodeWithText("Category name").performTextInput(name)
        rule.onNodeWithText("Add").performClick()
    }

    @Test fun listsByTypeAddsAndDeletes() {
        scenario = launchSeeded()
        rule.openFromSettings("Manage categories")
        // Beauty is one of the seeded expense categories, so seeing it means the expense tab has
        // loaded.
        rule.waitForText("Beauty")
        addCategory("Pets")
        rule.waitForServer { categories().any { it.name == "Pets" } }
        assertEquals("expense", categories().single { it.name == "Pets" }.type)
        rule.waitForListItem("Pets")

        // A category added on the income tab is an income category.
        rule.onNodeWithText("Income").performClick()
        rule.waitForText("Salary")
        // The income tab must not show expense categories.
        rule.onNodeWithText("Beauty").assertDoesNotExist()
        addCategory("Bonus")
        rule.waitForServer { categories().any { it.name == "Bonus" } }
        assertEquals("income", categories().single { it.name == "Bonus" }.type)
        rule.waitForListItem("Bonus")

        rule.onNode(deleteButtonOf("Bonus")).performClick()
        rule.waitForServer { categories().none { it.name == "Bonus" } }
        rule.waitForNoText("Bonus")
    }

    @Test fun refusesAnEmptyNameAndShowsTheEmptyTexts() {
        scenario = launchSeeded {
            // Leaves no income categories, so the income tab is empty while expenses remain.
            categories().filter { it.type == "income" }.forEach { category -> api { deleteCategory(it, category.id) } }
        }
        rule.openFromSettings("Manage categories")
        rule.waitForText("Beauty")
        rule.onNodeWithContentDescription("Add category").performClick()
        rule.waitForText("Category name")
        rule.onNodeWithText("Add").assertIsNotEnabled()
        // A name made only of spaces counts as empty and keeps Add disabled.
        rule.onNodeWithText("Category name").performTextInput("   ")
        rule.onNodeWithText("Add").assertIsNotEnabled()
        rule.onNodeWithText("Cancel").performClick()
        // After Cancel, the server holds no blank-named category, so nothing was sent.
        assertFalse(categories().any { it.name.isBlank() })

        rule.onNodeWithText("Income").performClick()
        rule.waitForText("No categories")
        rule.onNodeWithText("No categories of this type yet").assertExists()
    }
}
