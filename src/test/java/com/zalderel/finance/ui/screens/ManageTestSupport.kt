package com.zalderel.finance.ui.screens

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import com.zalderel.finance.signUp
import com.zalderel.finance.ui.MainActivity
import com.zalderel.finance.ui.auth.tab
import com.zalderel.finance.ui.auth.waitForTabs
import com.zalderel.finance.waitForText

/** Signs a fresh user up, lets seed store data on the server, then starts the app as the launcher does. */
internal fun launchSeeded(seed: () -> Unit = {}): ActivityScenario<MainActivity> {
    signUp()
    seed()
    return ActivityScenario.launch(MainActivity::class.java)
}

/** Opens a bottom-bar tab once the bar shows. */
internal fun ComposeTestRule.openTab(label: String) {
    waitForTabs()
    onNode(tab(label)).performClick()
}

/** Opens one of the Settings tab's links, as a user would. */
internal fun ComposeTestRule.openFromSettings(link: String) {
    openTab("Settings")
    waitForText(link)
    onNodeWithText(link).performScrollTo().performClick()
}

/** Scrolls the screen's list until a row shows the text, waiting for the list to reload first. */
internal fun ComposeTestRule.waitForListItem(text: String) = waitUntil(10_000) {
    runCatching { onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text)) }.isSuccess
}

/** Waits until no node shows the text any more. */
internal fun ComposeTestRule.waitForNoText(text: String) = waitUntil(10_000) {
    onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty()
}

/** The delete button in the same card or row as the text. */
internal fun deleteButtonOf(text: String) = hasContentDescription("Delete") and hasAnyAncestor(hasAnyChild(hasText(text)))
