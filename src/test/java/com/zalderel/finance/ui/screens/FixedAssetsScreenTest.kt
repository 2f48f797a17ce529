/*
 * Tests the fixed-assets screen, shown through showSignedIn with optional seeded assets. One test
 * checks the totals, counts and per-asset gains for a mix of owned and sold assets. Another adds
 * an asset through the dialog and reads it back from the server. The last marks an asset sold and
 * then deletes it. assets() reads the server so that each UI step can be matched against what was
 * stored.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.zalderel.finance.api
import com.zalderel.finance.model.FixedAsset
import com.zalderel.finance.model.FixedAssetRequest
import com.zalderel.finance.ui.MainActivity
import com.zalderel.finance.waitForText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class FixedAssetsScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun close() { scenario?.close() }

    /**
     * Reads stored assets from the server; the !! fails the test on an empty body.
     */
    private fun assets(): List<FixedAsset> = api { getFixedAssets(it) }.body()!!.fixed_assets

    /**
     * The Car is bought for 800 and now worth 500, a gain of -300.
     */
    private fun addCar() = api { addFixedAsset(it, FixedAssetRequest(name = "Car", category = "Vehicle", purchase_value = 800.0, current_value = 500.0)) }

    // A phone-sized screen, so the lazy list composes every card the test reads.
    @Config(qualifiers = "w411dp-h891dp")
    @Test fun showsTotalsCountsAndEachGain() {
        // House 1000 to 1500 and Car 800 to 500 are owned: current 1500+500 = 2,000.00, purchase
        // 1000+800 = 1,800.00, gains +500.00 and -300.00; the sold Boat, 300 to 200, shows
        // -100.00.
        scenario = showSignedIn(seed = {
            api { addFixedAsset(it, FixedAssetRequest(name = "House", category = "Property", purchase_value = 1000.0, current_value = 1500.0)) }
            addCar()
            api { addFixedAsset(it, FixedAssetRequest(name = "Boat", purchase_value = 300.0, current_value = 200.0, status = "sold")) }
        }) { FixedAssetsScreen {} }
        // The totals count what is still owned; the sold boat is only counted and listed apart.
        rule.waitForText("2,000.00 BHD")
        rule.onNodeWithText("Total purchase value: 1,800.00 BHD").assertExists()
        rule.onNodeWithText("2 Owned assets · 1 Sold assets").assertExists()
        rule.onNodeWithText("+500.00").assertExists()
        rule.onNodeWithText("-300.00").assertExists()
        rule.onNodeWithText("Sold assets").assertExists()
        rule.onNodeWithText("-100.00").assertExists()
    }

    @Test fun addsAnAsset() {
        scenario = showSignedIn { FixedAssetsScreen {} }
        rule.waitForText("No assets")
        rule.onNodeWithText("Add first asset").assertExists()
        rule.onNodeWithContentDescription("Add asset").performClick()
        rule.onNodeWithText("Asset name").performTextInput("Laptop")
        // The category is chosen from a picker, not typed.
        rule.onNodeWithText("Fixed asset category").performClick()
        rule.onNodeWithText("Electronics").performClick()
        rule.onNodeWithText("Purchase value").performTextInput("1200")
        rule.onNodeWithText("Current value").performTextInput("900")
        rule.onNodeWithText("Purchase date").performTextInput("2024-01-15")
        rule.onNodeWithText("Notes").performTextInput("Work")
        rule.onNodeWithText("Save").performClick()
        rule.waitForToast("Asset added")
        val asset = assets().single()
        assertEquals("Laptop", asset.name)
        assertEquals("Electronics", asset.category)
        assertEquals(1200.0, asset.purchase_value, 0.0)
        assertEquals("2024-01-15", asset.purchase_date)
        // No status is chosen in the dialog, and the stored asset comes back as "owned".
        assertEquals("owned", asset.status)
        rule.waitForText("Laptop")
    }

    @Test fun marksAnAssetSoldThenDeletesIt() {
        scenario = showSignedIn(seed = { addCar() }) { FixedAssetsScreen {} }
        rule.waitForText("Car")
        rule.onNodeWithText("Car").performClick()
        // Clicking the card opens its edit dialog; Status lies below the fold, so it is scrolled
        // to first.
        rule.onNodeWithText("Status").performScrollTo().performClick()
        rule.onNodeWithText("sold").performClick()
        rule.onNodeWithText("Save").performClick()
        rule.waitForToast("Asset updated")
        assertEquals("sold", assets().single().status)
        // Once the only asset is sold, the counts read 0 owned and 1 sold.
        rule.waitForText("0 Owned assets · 1 Sold assets")

        rule.onNodeWithText("Car").performClick()
        rule.onNodeWithText("Delete").performScrollTo().performClick()
        // Polls the server, since the delete completes after the click.
        rule.waitForServer { assets().isEmpty() }
        rule.waitForText("No assets")
    }
}
