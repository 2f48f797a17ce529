/*
 * Robolectric tests of the start screen, the bottom bar and the dashboard home-screen widget, run
 * against the stub server through the shared test helpers. App tests launch MainActivity through
 * an ActivityScenario kept in a field, so the After method can close it. Widget tests create a
 * widget through the shadowed AppWidgetManager and read the text of its inflated views.
 */
package com.zalderel.finance.ui

import android.app.Application
import android.appwidget.AppWidgetManager
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zalderel.finance.R
import com.zalderel.finance.api
import com.zalderel.finance.launchSignedIn
import com.zalderel.finance.model.AccountRequest
import com.zalderel.finance.signUp
import com.zalderel.finance.ui.auth.launchSignedOut
import com.zalderel.finance.ui.auth.tab
import com.zalderel.finance.ui.auth.waitForTabs
import com.zalderel.finance.widget.DashboardWidgetProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app shell (start screen, bottom bar) and the home-screen widget. */
@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    /**
     * An empty rule: ActivityScenario starts the activity, and the rule only finds and drives its
     * nodes.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null
    private val application = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Robolectric's shadow lets the tests create widgets and inspect the views their provider
     * fills in.
     */
    private val widgets = shadowOf(AppWidgetManager.getInstance(application))

    /**
     * The scenario stays null in tests that launch no activity, such as the widget ones.
     */
    @After fun close() { scenario?.close() }

    /**
     * The non-null assertion makes a missing view fail the test at once.
     */
    private fun text(widgetId: Int, viewId: Int) = widgets.getViewFor(widgetId).findViewById<TextView>(viewId)!!.text.toString()

    @Test fun opensOnLoginWhenSignedOut() {
        scenario = launchSignedOut()
        rule.onNodeWithText("Login").assertExists()
        rule.onNode(tab("Home")).assertDoesNotExist()
    }

    @Test fun opensOnTheDashboardWhenSignedInAndSwitchesTabs() {
        scenario = launchSignedIn()
        rule.waitForTabs()
        rule.onNode(tab("Home")).assertIsSelected()
        // The labels end with Home, so the loop returns to the starting tab; each tab must be
        // selected right after its click.
        for (label in listOf("Transactions", "Accounts", "Reports", "Settings", "Home")) {
            rule.onNode(tab(label)).performClick()
            rule.onNode(tab(label)).assertIsSelected()
        }
        // With Home selected last, the Settings tab chosen just before must no longer be selected.
        rule.onNode(tab("Settings")).assertIsNotSelected()
    }

    @Test fun widgetSignedOutShowsDashesAndATapOpensTheApp() {
        val id = widgets.createWidget(DashboardWidgetProvider::class.java, R.layout.widget_dashboard)
        assertEquals("—", text(id, R.id.widget_net_worth))
        assertEquals("—", text(id, R.id.widget_income))
        assertEquals("Tap to open", text(id, R.id.widget_updated))
        // The click fires the widget's intent; Robolectric records the activity it would start,
        // which must be MainActivity.
        widgets.getViewFor(id).findViewById<View>(R.id.widget_root)!!.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(application).nextStartedActivity.component?.className)
    }

    @Test fun widgetSignedInShowsNetWorthAndTheMonth() {
        signUp()
        // A single asset account of 1234.5 with no transactions. Net worth must read BHD 1,234.500
        // and expense 0.000, both shown to three decimals.
        api { addAccount(it, AccountRequest(name = "Cash", group = "Cash", currency = "BHD", balance = 1234.5, type = "asset", isCreditCard = false, billDate = null, creditLimit = null)) }
        val id = widgets.createWidget(DashboardWidgetProvider::class.java, R.layout.widget_dashboard)
        // The widget's call is answered on another thread, which then sets the fields one by one;
        // waitUntil runs the main looper meanwhile, and the time of the update is set last.
        rule.waitUntil(10_000) { text(id, R.id.widget_updated).startsWith("Updated ") }
        assertEquals("BHD 1,234.500", text(id, R.id.widget_net_worth))
        assertEquals("0.000", text(id, R.id.widget_expense))
    }
}
