/*
 * Tests the family screen, shown through showSignedIn, against the test server with more than one
 * user. The signed-in user calls through the api helper; other users are registered directly with
 * ApiClient and carry their own bearer header. Seeds run before the screen appears. Outcomes are
 * checked in the UI, in toasts and through server queries made from either user's side. The tests
 * cover the empty state, listing members and what they share, linking by email, removing after
 * confirmation, sharing and unsharing, and server refusals shown as toasts.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zalderel.finance.R
import com.zalderel.finance.TestServer
import com.zalderel.finance.api
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.model.AccountRequest
import com.zalderel.finance.model.FamilyLinkRequest
import com.zalderel.finance.model.RegisterRequest
import com.zalderel.finance.model.ShareAccountRequest
import com.zalderel.finance.newEmail
import com.zalderel.finance.ui.MainActivity
import com.zalderel.finance.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FamilyScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun close() { scenario?.close() }

    private fun str(id: Int, vararg args: Any): String = ApplicationProvider.getApplicationContext<Context>().getString(id, *args)

    /** Another registered user, with the Authorization header of its own session. */
    private class Other(val name: String, val email: String, val auth: String)

    /**
     * Each call uses a fresh address from newEmail and the password "secret12"; body()!! fails the
     * test if registration is refused.
     */
    private fun registerOther(name: String = "Sam Other"): Other {
        // The client must not be built before the server's address is set.
        TestServer.url
        val email = newEmail()
        val auth = runBlocking { ApiClient.instance.register(RegisterRequest(name, email, "secret12")) }.body()!!
        // The header is stored as "Bearer " plus the access token, ready for ApiClient calls that
        // take it.
        return Other(name, email, "Bearer ${auth.access_token}")
    }

    /**
     * Links from the signed-in user's side, by the other user's email.
     */
    private fun link(other: Other) = api { linkFamilyMember(it, FamilyLinkRequest(other.email)) }

    private fun addAccount(name: String) = api {
        // Seeds a 250.0 BHD asset account as the signed-in user.
        addAccount(it, AccountRequest(name = name, group = "Bank", currency = "BHD", balance = 250.0, type = "asset", isCreditCard = false, billDate = null, creditLimit = null))
    }

    /** The accounts the other user sees as shared with it. */
    private fun sharedWith(other: Other) = runBlocking { ApiClient.instance.getSharedAccounts(other.auth) }.body()!!.shared

    /**
     * Waits for the latest toast. The screen's coroutines run on the main looper, which only runs
     * while the rule idles, so the condition idles it first.
     */
    private fun waitForToast(text: String) = rule.waitUntil(10_000) { rule.waitForIdle(); ShadowToast.getTextOfLatestToast() == text }

    /** A button inside the open dialog, told apart from list buttons with the same text. */
    private fun dialogButton(text: String) = rule.onNode(hasText(text) and hasClickAction() and hasAnyAncestor(isDialog()))

    @Test fun aloneShowsNoFamilyYet() {
        scenario = showSignedIn { FamilyScreen {} }
        rule.waitForText(str(R.string.no_family_yet))
        // performScrollToNode fails if no node has the text, so this asserts that the empty
        // shared-accounts text is present.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(str(R.string.no_shared_accounts)))
    }

    @Test fun showsMembersAndTheAccountsTheyShareWithMe() {
        val other = registerOther("Sam Other")
        // The link runs as the signed-in user; the account is created and shared as the other user
        // through other.auth, with the signed-in user's email from TokenManager as the target.
        scenario = showSignedIn(seed = {
            link(other)
            val account = runBlocking {
                ApiClient.instance.addAccount(other.auth, AccountRequest(name = "Joint savings", group = "Bank", currency = "BHD", balance = 250.0, type = "asset", isCreditCard = false, billDate = null, creditLimit = null))
                ApiClient.instance.getAccounts(other.auth)
            }.body()!!.accounts.single()
            runBlocking { ApiClient.instance.shareAccount(other.auth, ShareAccountRequest(account.id, TokenManager.userEmail!!)) }
        }) { FamilyScreen {} }
        rule.waitForText("Joint savings")
        rule.onNodeWithText("Sam Other").assertExists()
        // owned_by is formatted with the owner's name, so the card names who shares the account.
        rule.onNodeWithText(str(R.string.owned_by, "Sam Other")).assertExists()
        // The 250.0 balance appears with two decimals and the currency code.
        rule.onNodeWithText("250.00 BHD").assertExists()
    }

    @Test fun linksAMemberByEmail() {
        val other = registerOther("Sam Other")
        scenario = showSignedIn { FamilyScreen {} }
        rule.waitForText(str(R.string.no_family_yet))
        rule.onNodeWithText(str(R.string.add_first_member)).performClick()
        rule.onNodeWithText(str(R.string.email_or_phone)).performTextInput(other.email)
        // dialogButton matches only inside the dialog, since the same text can also appear on the
        // screen behind it.
        dialogButton(str(R.string.link_account)).performClick()
        waitForToast(str(R.string.member_linked))
        rule.waitForText("Sam Other")
        // Confirms the server now lists exactly this one member.
        assertEquals(listOf(other.email), api { getFamilyMembers(it) }.body()!!.members.map { it.email })
    }

    @Test fun linkingAnUnknownEmailShowsTheServersReason() {
        scenario = showSignedIn { FamilyScreen {} }
        rule.waitForText(str(R.string.no_family_yet))
        rule.onNodeWithText(str(R.string.add_first_member)).performClick()
        rule.onNodeWithText(str(R.string.email_or_phone)).performTextInput(newEmail())
        dialogButton(str(R.string.link_account)).performClick()
        // The server's reason is placed into link_member_failed, so the toast shows it verbatim.
        waitForToast(str(R.string.link_member_failed, "No registered user has this e-mail"))
        // The dialog stays open for another try.
        dialogButton(str(R.string.link_account)).assertExists()
        assertTrue(api { getFamilyMembers(it) }.body()!!.members.isEmpty())
    }

    @Test fun removesAMemberAfterConfirming() {
        val other = registerOther("Sam Other")
        scenario = showSignedIn(seed = { link(other) }) { FamilyScreen {} }
        rule.waitForText("Sam Other")
        // The first click only asks for confirmation; the removal happens on the dialog's button.
        rule.onNodeWithText(str(R.string.remove_member)).performClick()
        rule.onNodeWithText(str(R.string.confirm_remove_member)).assertExists()
        dialogButton(str(R.string.remove_member)).performClick()
        waitForToast(str(R.string.member_removed))
        rule.waitForText(str(R.string.no_family_yet))
        assertTrue(api { getFamilyMembers(it) }.body()!!.members.isEmpty())
    }

    @Test fun sharesAnAccountAndStopsSharingIt() {
        val other = registerOther()
        scenario = showSignedIn(seed = { link(other); addAccount("Household") }) { FamilyScreen {} }
        rule.waitForText(other.name)
        // The share dialog must list the seeded Household account.
        rule.onNodeWithText(str(R.string.share)).performClick()
        rule.onNodeWithText("Household").assertExists()
        rule.onNodeWithText(str(R.string.email)).performTextInput(other.email)
        dialogButton(str(R.string.share)).performClick()
        waitForToast(str(R.string.account_shared))
        // sharedWith queries as the other user, so this confirms the share from the receiving
        // side.
        assertEquals(listOf("Household"), sharedWith(other).map { it.name })

        rule.waitForText(other.name)
        rule.onNodeWithText(str(R.string.share)).performClick()
        // The same dialog also unshares: the email is entered again and the unshare button
        // pressed.
        rule.onNodeWithText(str(R.string.email)).performTextInput(other.email)
        dialogButton(str(R.string.unshare)).performClick()
        waitForToast(str(R.string.account_unshared))
        assertTrue(sharedWith(other).isEmpty())
    }

    @Test fun sharingWithSomeoneNotLinkedShowsTheServersReason() {
        val member = registerOther()
        val stranger = registerOther("Stranger")
        scenario = showSignedIn(seed = { link(member); addAccount("Household") }) { FamilyScreen {} }
        rule.waitForText(member.name)
        rule.onNodeWithText(str(R.string.share)).performClick()
        rule.onNodeWithText(str(R.string.email)).performTextInput(stranger.email)
        dialogButton(str(R.string.share)).performClick()
        // The stranger is registered but never linked, so the server refuses with its reason
        // inside failed_prefix, and the stranger sees nothing shared.
        waitForToast(str(R.string.failed_prefix, "Link this person as a family member first"))
        assertTrue(sharedWith(stranger).isEmpty())
    }
}
