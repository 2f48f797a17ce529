/*
 * Checks the settings screen and what its choices leave behind: the profile display, logout, theme
 * and language recreation, the biometric switch, the about links, the other-settings links and
 * profile editing. Most tests start signed in through launchSignedIn and reach the tab by its
 * label. They then verify both the UI and the stored state in TokenManager, ThemeManager or
 * LocaleManager, or the server's copy of the user through api. Outgoing intents are read from
 * Robolectric's shadow of the activity instead of being opened.
 */
package com.zalderel.finance.ui.screens

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zalderel.finance.R
import com.zalderel.finance.TestServer
import com.zalderel.finance.api
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.data.LocaleManager
import com.zalderel.finance.data.ThemeManager
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.launchSignedIn
import com.zalderel.finance.model.RegisterRequest
import com.zalderel.finance.newEmail
import com.zalderel.finance.ui.MainActivity
import com.zalderel.finance.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun close() {
        scenario?.close()
        // A language choice changes the JVM's default locale, which would outlive this test.
        Locale.setDefault(Locale.US)
    }

    private fun str(id: Int, vararg args: Any): String = ApplicationProvider.getApplicationContext<Context>().getString(id, *args)

    /** Starts the app signed in and opens the Settings tab as a user would. */
    private fun openSettings(name: String = "Test User") {
        scenario = launchSignedIn(name)
        // The test waits for the nav label before clicking it; the appearance heading then marks
        // that Settings has rendered.
        rule.waitForText(str(R.string.nav_settings))
        rule.onNodeWithText(str(R.string.nav_settings)).performClick()
        rule.waitForText(str(R.string.appearance))
    }

    @Test fun showsTheUserAndOpensTheOtherSettings() {
        openSettings("Jane Doe")
        rule.onNodeWithText("Jane Doe").assertExists()
        // The e-mail comes from the stored session, so it matches whatever address launchSignedIn
        // created.
        rule.onNodeWithText(TokenManager.userEmail!!).assertExists()
        rule.onNodeWithText(str(R.string.other_settings)).performScrollTo().performClick()
        rule.waitForText(str(R.string.other_settings_description))
        // Family sits further down the other-settings list, so it is scrolled to inside the one
        // scrollable container before the click.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(str(R.string.family)))
        rule.onNodeWithText(str(R.string.family)).performClick()
        rule.waitForText(str(R.string.no_family_yet))
    }

    @Test fun logOutClearsTheSessionAndBackLeavesTheApp() {
        openSettings()
        rule.onNodeWithText(str(R.string.logout)).performScrollTo().performClick()
        // The forgot-password link marks that the login screen is shown.
        rule.waitForText(str(R.string.forgot_password))
        assertFalse(TokenManager.isLoggedIn())
        // Login is all that is left on the back stack, so Back closes the activity.
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        scenario!!.onActivity { assertTrue(it.isFinishing) }
    }

    @Test fun themeChoiceIsKeptAndRecreatesTheActivity() {
        openSettings()
        var before: Activity? = null
        // The activity is captured before the theme change so the identity check below can show
        // that it was replaced.
        scenario!!.onActivity { before = it }
        rule.onNode(hasText(str(R.string.theme_dark))).performScrollTo().performClick()
        // The mode is stored as soon as the option is clicked, before the recreated activity has
        // drawn.
        assertEquals("dark", ThemeManager.mode)
        rule.waitForText(str(R.string.appearance))
        scenario!!.onActivity { assertTrue(it !== before) }
        // The dark option is still selected after recreation, which shows the screen reads the
        // kept mode.
        rule.onNode(hasText(str(R.string.theme_dark))).performScrollTo().assertIsSelected()
    }

    @Test fun arabicIsKeptAndLaidOutRightToLeft() {
        openSettings()
        rule.onNodeWithText(str(R.string.language_ar)).performScrollTo().performClick()
        // The language is stored as its code.
        assertEquals("ar", LocaleManager.language)
        // The recreated Settings reads its texts in Arabic.
        rule.waitForText("المظهر")
        // The configuration's layout direction must be right-to-left after the Arabic choice.
        scenario!!.onActivity { assertEquals(View.LAYOUT_DIRECTION_RTL, it.resources.configuration.layoutDirection) }
    }

    @Test fun biometricSwitchIsKeptAndLoginFollowsIt() {
        openSettings()
        // The biometric switch is the only toggleable node on the settings screen, so the matcher
        // finds exactly one.
        rule.onNode(isToggleable()).performScrollTo().performClick()
        assertTrue(TokenManager.isBiometricEnabled())
        // With biometric login on, the stored session opens on the login screen and its unlock.
        scenario!!.close()
        // The app is launched without launchSignedIn, so it starts from the session and the switch
        // it stored.
        scenario = ActivityScenario.launch(MainActivity::class.java)
        rule.waitForText(str(R.string.use_biometric))
    }

    @Test fun aboutShowsTheVersionAndOpensTheWebsite() {
        openSettings()
        // The version is formatted into app_version, so the expected label follows the resource in
        // any locale.
        rule.onNodeWithText(str(R.string.app_version, "10.1.6")).performScrollTo().assertExists()
        rule.onNodeWithText(str(R.string.copyright)).assertExists()
        rule.onNodeWithText(str(R.string.open_website)).performScrollTo().performClick()
        scenario!!.onActivity {
            // The click starts a view intent that Robolectric records instead of opening; only its
            // action and its https scheme are checked.
            val intent = shadowOf(it).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals("https", intent.data!!.scheme)
        }
    }

    @Test fun everyOtherSettingsLinkCallsItsCallback() {
        val opened = mutableListOf<String>()
        // The screen is composed alone with recording callbacks, so each link's wiring is checked
        // without navigating.
        scenario = showSignedIn {
            OtherSettingsScreen(
                onBack = { opened += "back" },
                onCategories = { opened += "categories" },
                onExchangeRates = { opened += "exchange_rates" },
                onRecurring = { opened += "recurring" },
                onBills = { opened += "bills" },
                onTags = { opened += "tags" },
                onDataExport = { opened += "data_export" },
                onPortfolio = { opened += "portfolio" },
                onFixedAssets = { opened += "fixed_assets" },
                onSavingsGoals = { opened += "savings_goals" },
                onLoanCalculator = { opened += "loan_calculator" },
                onFamily = { opened += "family" },
            )
        }
        rule.waitForText(str(R.string.other_settings))
        // The order of this list must match the expected list below, because each click appends
        // its key.
        listOf(
            R.string.manage_categories, R.string.exchange_rates, R.string.recurring_transactions, R.string.bills_reminders,
            R.string.tags, R.string.export, R.string.portfolio, R.string.fixed_assets, R.string.savings_goals_title,
            R.string.loan_calculator, R.string.family,
        ).forEach {
            // A card taller than the screen is only scrolled to its top; the row itself is scrolled into view after.
            rule.onNode(hasScrollAction()).performScrollToNode(hasText(str(it)))
            rule.onNodeWithText(str(it)).performScrollTo().performClick()
        }
        // Back is clicked last, so back ends the recorded list.
        rule.onNodeWithContentDescription(str(R.string.back)).performClick()
        assertEquals(
            listOf("categories", "exchange_rates", "recurring", "bills", "tags", "data_export", "portfolio", "fixed_assets",
                "savings_goals", "loan_calculator", "family", "back"),
            opened
        )
    }

    @Test fun editProfileSavesAndSettingsShowsTheNewName() {
        openSettings("Old Name")
        rule.onNodeWithText(str(R.string.edit_profile)).performClick()
        rule.waitForText(str(R.string.save_changes))
        // The name field is found by its current text, then typed into by its label once it is
        // empty.
        rule.onNodeWithText("Old Name").performTextClearance()
        rule.onNodeWithText(str(R.string.full_name)).performTextInput("New Name")
        rule.onNodeWithText(str(R.string.default_currency)).performTextClearance()
        // Lower-case usd comes back from the server as USD.
        rule.onNodeWithText(str(R.string.default_currency)).performTextInput("usd")
        rule.onNodeWithText(str(R.string.save_changes)).performScrollTo().performClick()
        rule.waitForText(str(R.string.appearance))
        rule.onNodeWithText("New Name").assertExists()
        val user = api { getMe(it) }.body()!!.user
        assertEquals("New Name", user.name)
        assertEquals("USD", user.default_currency)
    }

    @Test fun editProfileRefusesAnEmptyNameAndShowsTheServersRefusal() {
        // Another user holds the e-mail this one will try to take.
        val taken = newEmail()
        TestServer.url
        runBlocking { ApiClient.instance.register(RegisterRequest("Other", taken, "secret12")) }
        openSettings()
        rule.onNodeWithText(str(R.string.edit_profile)).performClick()
        rule.waitForText(str(R.string.save_changes))
        rule.onNodeWithText("Test User").performTextClearance()
        // An empty name disables saving before any request is made.
        rule.onNodeWithText(str(R.string.save_changes)).assertIsNotEnabled()
        rule.onNodeWithText(str(R.string.full_name)).performTextInput("Test User")
        val email = TokenManager.userEmail!!
        rule.onNodeWithText(email).performTextClearance()
        rule.onNodeWithText(str(R.string.email)).performTextInput(taken)
        rule.onNodeWithText(str(R.string.save_changes)).performScrollTo().performClick()
        // The server's message is shown inside failed_update_profile, and the stored e-mail stays
        // the old one.
        rule.waitForText(str(R.string.failed_update_profile, "This e-mail is already in use"))
        assertEquals(email, api { getMe(it) }.body()!!.user.email)
    }

    @Test fun profilePhotoIsPickedWithTheSystemPicker() {
        openSettings()
        rule.onNodeWithText(str(R.string.edit_profile)).performClick()
        rule.waitForText(str(R.string.tap_change_photo))
        rule.onNodeWithText(str(R.string.tap_change_photo)).performClick()
        scenario!!.onActivity {
            val started = shadowOf(it).nextStartedActivityForResult
            assertNotNull(started)
            assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
            assertEquals("image/*", started.intent.type)
            // The picker result is fed back with a content URI, as if a photo had been chosen.
            shadowOf(it).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://photos/1")))
        }
        // The picked photo goes with the save, which still succeeds.
        rule.onNodeWithText(str(R.string.save_changes)).performScrollTo().performClick()
        // The appearance heading showing again means the save returned to Settings.
        rule.waitForText(str(R.string.appearance))
    }
}
