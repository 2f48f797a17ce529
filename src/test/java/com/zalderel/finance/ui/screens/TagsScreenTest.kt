/*
 * Drives the tags screen through Compose test actions and checks each step against the tags the
 * server returns. It covers the empty state, adding through the dialog with and without a colour,
 * the "#" prefix rule, and deleting one tag. Each server check polls through waitForServer,
 * because the saves finish off the test thread.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.zalderel.finance.api
import com.zalderel.finance.model.Tag
import com.zalderel.finance.ui.MainActivity
import com.zalderel.finance.waitForText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TagsScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun close() { scenario?.close() }

    /**
     * Reads the tags straight from the server through the api helper; the !! fails the test with a
     * NullPointerException when the response has no body.
     */
    private fun tags(): List<Tag> = api { getTags(it) }.body()!!.tags

    private fun addTag(name: String, color: String? = null) {
        rule.onNodeWithContentDescription("Add tag").performClick()
        rule.waitForText("Tag name")
        rule.onNodeWithText("Tag name").performTextInput(name)
        // The colour is matched against a swatch's content description, so a value that no swatch
        // carries makes this click fail; a null colour skips the pick entirely.
        if (color != null) rule.onNodeWithContentDescription(color).performClick()
        rule.onNodeWithText("Save").performClick()
        // The dialog closes once the added tag's snackbar is gone, and the list then reloads.
        rule.waitForNoText("Tag name")
    }

    @Test fun addsTagsWithAColourAndTheHashPrefixThenDeletesOne() {
        scenario = launchSeeded()
        rule.openFromSettings("Tags")
        rule.waitForText("No tags")
        rule.onNodeWithText("Tap + to add a tag").assertExists()

        addTag("food", color = "#2E9E5B")
        // Polls the server, idling the main looper on each check, until the save has landed, so
        // the exact name and colour are compared only after it arrives.
        rule.waitForServer { tags().isNotEmpty() }
        assertEquals("#food", tags().single().name)
        assertEquals("#2E9E5B", tags().single().color)
        rule.waitForText("#food")

        // A name that already starts with "#" keeps a single one; no colour pick keeps the gray.
        addTag("#home")
        rule.waitForServer { tags().size == 2 }
        // Picks the tag that is not #food; single also fails the test unless exactly one such tag
        // exists.
        val home = tags().single { it.name != "#food" }
        assertEquals("#home", home.name)
        assertEquals("#6B7280", home.color)
        rule.waitForText("#home")

        // Only #food is deleted, so the last check that #home still exists catches a delete that
        // removed the wrong row or every row.
        rule.onNode(deleteButtonOf("#food")).performClick()
        rule.waitForServer { tags().size == 1 }
        rule.waitForNoText("#food")
        rule.onNodeWithText("#home").assertExists()
    }
}
