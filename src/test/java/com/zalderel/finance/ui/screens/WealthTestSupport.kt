package com.zalderel.finance.ui.screens

import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import com.zalderel.finance.signUp
import com.zalderel.finance.ui.MainActivity
import com.zalderel.finance.ui.theme.ZalderelTheme
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Signs a fresh user up, lets seed store what the screen should find, then shows the screen in the
 * app's own activity, so it runs with the app's session, client and resources.
 */
internal fun showSignedIn(seed: () -> Unit = {}, screen: @Composable () -> Unit): ActivityScenario<MainActivity> {
    signUp()
    seed()
    val scenario = ActivityScenario.launch(MainActivity::class.java)
    scenario.onActivity { it.setContent { ZalderelTheme(darkTheme = false) { screen() } } }
    return scenario
}

/**
 * Waits until the latest toast shows the text (the server answers on another thread). Each check
 * first runs what waits on the main looper, where the screens' requests and toasts are posted.
 */
internal fun ComposeTestRule.waitForToast(text: String) =
    waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); ShadowToast.getTextOfLatestToast() == text }

/** Waits until what the server holds meets the condition, running the main looper likewise. */
internal fun ComposeTestRule.waitForServer(condition: () -> Boolean) =
    waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }
