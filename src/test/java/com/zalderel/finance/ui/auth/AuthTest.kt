/*
 * Robolectric tests that drive the login, registration, password-reset and privacy screens through
 * MainActivity against the stub server. The helpers at the top prepare state outside the UI.
 * launchSignedOut starts the server before the activity. registeredUser creates a server account
 * and clears the stored session. tab and waitForTabs detect the signed-in shell by its bottom bar.
 * Tests check both the text on screen and the session TokenManager stores. Google sign-in runs
 * through GoogleAccountStub's shared fields, which close resets, and biometrics through
 * Robolectric's shadows.
 */
package com.zalderel.finance.ui.auth

import android.credentials.GetCredentialException
import android.hardware.biometrics.BiometricManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zalderel.finance.TestServer
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.launchSignedIn
import com.zalderel.finance.model.LoginRequest
import com.zalderel.finance.newEmail
import com.zalderel.finance.signUp
import com.zalderel.finance.stubs.GoogleAccountStub
import com.zalderel.finance.stubs.StubServer
import com.zalderel.finance.ui.MainActivity
import com.zalderel.finance.ui.screens.waitForToast
import com.zalderel.finance.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

/** Starts the app as the launcher does, with no session stored. */
internal fun launchSignedOut(): ActivityScenario<MainActivity> {
    // Reading the lazy url starts the stub server and sets the API property before the activity
    // makes any call.
    TestServer.url
    return ActivityScenario.launch(MainActivity::class.java)
}

/** Registers a user on the server only, so the app itself starts signed out; returns the e-mail. */
internal fun registeredUser(password: String = "secret12"): String {
    val email = signUp(password = password)
    // Drops the session that signUp stored, so the account exists on the server while the app
    // starts at login.
    TokenManager.clearAll()
    return email
}

/** The bottom bar's tab with this label (the screens may show the same words elsewhere). */
internal fun tab(label: String) = hasText(label) and SemanticsMatcher.keyIsDefined(SemanticsProperties.Selected)

/** Waits until the bottom bar shows, which happens only on the signed-in tab screens. */
internal fun ComposeTestRule.waitForTabs() =
    waitUntil(10_000) { onAllNodes(tab("Home")).fetchSemanticsNodes().isNotEmpty() }

/** The sign-in screens, the policy texts and the privacy hub, driven through the app itself. */
@RunWith(RobolectricTestRunner::class)
class AuthTest {
    /**
     * Empty, because ActivityScenario supplies the activity.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun close() {
        scenario?.close()
        // The stub's fields are shared across tests, so each test ends by resetting them to no
        // signed-in account and a no-credential failure.
        GoogleAccountStub.signedInEmail = null
        GoogleAccountStub.failureType = GetCredentialException.TYPE_NO_CREDENTIAL
    }

    private fun logIn(email: String, password: String) {
        // Types into the fields found by their labels, then scrolls the Login button into view
        // before clicking it.
        rule.onNodeWithText("E-mail").performTextInput(email)
        rule.onNodeWithText("Password").performTextInput(password)
        rule.onNodeWithText("Login").performScrollTo().performClick()
    }

    @Test fun logsInAndOpensTheDashboard() {
        val email = registeredUser()
        scenario = launchSignedOut()
        logIn(email, "secret12")
        rule.waitForTabs()
        // The stored e-mail shows that the session came from this login.
        assertEquals(email, TokenManager.userEmail)
    }

    @Test fun refusesEmptyFieldsAndAWrongPassword() {
        val email = registeredUser()
        scenario = launchSignedOut()
        // The button stays disabled until both fields hold text: first with neither filled, then
        // with only the e-mail.
        rule.onNodeWithText("Login").assertIsNotEnabled()
        rule.onNodeWithText("E-mail").performTextInput(email)
        rule.onNodeWithText("Login").assertIsNotEnabled()
        rule.onNodeWithText("Password").performTextInput("wrong-password")
        // With both fields filled the button enables. The server refuses the wrong password, so
        // its message must show and no session may be stored.
        rule.onNodeWithText("Login").assertIsEnabled().performScrollTo().performClick()
        rule.waitForText("Invalid e-mail or password")
        assertFalse(TokenManager.isLoggedIn())
    }

    @Test fun showsAndHidesThePassword() {
        scenario = launchSignedOut()
        rule.onNodeWithText("Password").performTextInput("secret12")
        // An editable node holding the plain password must not exist while the password is hidden,
        // and must exist once the toggle is clicked.
        rule.onNode(hasSetTextAction() and hasText("secret12")).assertDoesNotExist()
        rule.onNodeWithContentDescription("Show or hide password").performClick()
        rule.onNode(hasSetTextAction() and hasText("secret12")).assertExists()
    }

    @Test fun signsInWithGoogle() {
        val email = newEmail()
        // The stub answers with this account, so the app signs in a new user with this e-mail.
        GoogleAccountStub.signedInEmail = email
        scenario = launchSignedOut()
        rule.onNodeWithText("Continue with Google").performScrollTo().performClick()
        rule.waitForTabs()
        assertEquals(email, TokenManager.userEmail)
    }

    /**
     * The first click relies on the no-credential failure that close leaves set. The second click
     * switches to user-cancelled. Each failure must show its own message.
     */
    @Test fun showsEachGoogleFailure() {
        scenario = launchSignedOut()
        rule.onNodeWithText("Continue with Google").performScrollTo().performClick()
        rule.waitForText("No Google account found on this device")
        GoogleAccountStub.failureType = GetCredentialException.TYPE_USER_CANCELED
        rule.onNodeWithText("Continue with Google").performScrollTo().performClick()
        rule.waitForText("Google sign-in was cancelled")
        assertFalse(TokenManager.isLoggedIn())
    }

    @Test fun unlocksAStoredSessionWithBiometrics() {
        signUp()
        // A stored session plus the enabled setting is what makes the biometric option appear.
        TokenManager.setBiometricEnabled(true)
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The shadowed BiometricManager reports that authentication is possible.
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        scenario = launchSignedOut()
        rule.onNodeWithText("Use biometric").performScrollTo().performClick()
        // Idling lets the click's prompt open before the shadow completes it as successful, which
        // must unlock straight to the tabs.
        rule.waitForIdle()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        rule.waitForTabs()
    }

    @Test fun saysWhenBiometricsAreUnavailable() {
        signUp()
        TokenManager.setBiometricEnabled(true)
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Here the shadow reports that biometrics cannot be used, so the click must show the
        // unavailable message instead of a prompt.
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        scenario = launchSignedOut()
        rule.onNodeWithText("Use biometric").performScrollTo().performClick()
        rule.waitForText("Biometric login is not available on this device")
    }

    @Test fun offersNoBiometricsWithoutAStoredSession() {
        registeredUser()
        // The setting is on, but registeredUser cleared the session, so there is nothing to unlock
        // and the option must be absent.
        TokenManager.setBiometricEnabled(true)
        scenario = launchSignedOut()
        rule.onNodeWithText("Login").assertExists()
        rule.onNodeWithText("Use biometric").assertDoesNotExist()
    }

    private fun openRegister() {
        scenario = launchSignedOut()
        // The Create account heading confirms that the register form has replaced the login form.
        rule.onNodeWithText("Register").performScrollTo().performClick()
        rule.waitForText("Create account")
    }

    private fun fill(email: String, password: String, confirm: String) {
        // Uses replacement rather than input, so calling fill again overwrites what a previous
        // call typed.
        rule.onNodeWithText("Full name").performTextReplacement("New User")
        rule.onNodeWithText("E-mail").performTextReplacement(email)
        rule.onNodeWithText("Password").performTextReplacement(password)
        rule.onNodeWithText("Confirm password").performTextReplacement(confirm)
    }

    private fun submit(expected: String) {
        rule.onNodeWithText("Register").performScrollTo().performClick()
        rule.waitForText(expected)
    }

    @Test fun registersAndOpensTheDashboard() {
        val email = newEmail()
        openRegister()
        fill(email, "secret12", "secret12")
        // The terms checkbox is the form's one toggleable node; onNode fails if more than one node
        // matches.
        rule.onNode(isToggleable()).performClick()
        rule.onNodeWithText("Register").performScrollTo().performClick()
        rule.waitForTabs()
        assertEquals(email, TokenManager.userEmail)
        assertEquals("New User", TokenManager.userName)
    }

    /**
     * Each submit fixes the previous fault and exposes the next: a mismatched confirmation, a
     * 5-character password, the unticked terms, and finally an e-mail already registered, which
     * only the server can refuse.
     */
    @Test fun refusesWhatTheFormRulesOut() {
        val taken = registeredUser()
        openRegister()
        fill(newEmail(), "secret12", "secret13")
        submit("Passwords do not match")
        fill(newEmail(), "short", "short")
        submit("Password must be at least 6 characters")
        fill(newEmail(), "secret12", "secret12")
        submit("Please accept the terms")
        // Ticking the terms before the last fill leaves the taken e-mail as the only fault.
        rule.onNode(isToggleable()).performClick()
        fill(taken, "secret12", "secret12")
        submit("An account with this e-mail already exists")
        assertFalse(TokenManager.isLoggedIn())
    }

    @Test fun readsTheTermsAndThePrivacyPolicyAndComesBack() {
        val email = newEmail()
        openRegister()
        fill(email, "secret12", "secret12")
        rule.onNode(isToggleable()).performClick()
        // Each policy text opens from the register form, and Back returns to that form.
        rule.onNodeWithText("Terms and Conditions").performScrollTo().performClick()
        rule.waitForText("By using this app", substring = true)
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("Privacy policy").performScrollTo().performClick()
        rule.waitForText("Your data is stored only to provide the service", substring = true)
        rule.onNodeWithContentDescription("Back").performClick()
        rule.waitForText("Create account")
        // The form is still filled in and the terms still ticked after both trips.
        rule.onNodeWithText("New User").assertExists()
        rule.onNodeWithText(email).assertExists()
        rule.onNode(isToggleable()).assertIsOn()
    }

    private fun openForgotPassword() {
        scenario = launchSignedOut()
        rule.onNodeWithText("Forgot password").performScrollTo().performClick()
        rule.waitForText("Send reset link")
    }

    private fun reset(token: String, password: String) {
        // Types the code and the new password, then scrolls to Reset and clicks it.
        rule.onNodeWithText("Reset code from the e-mail").performTextInput(token)
        rule.onNodeWithText("Password").performTextInput(password)
        rule.onNodeWithText("Reset").performScrollTo().performClick()
    }

    @Test fun sendsALinkSetsANewPasswordAndLogsInWithIt() {
        val email = registeredUser()
        openForgotPassword()
        rule.onNodeWithText("E-mail").performTextInput(email)
        rule.onNodeWithText("Send reset link").performScrollTo().performClick()
        rule.waitForText("A reset link has been sent to your e-mail")
        // StubServer gives back the token it issued for this e-mail, which the test types as the
        // reset code.
        reset(StubServer.resetTokenFor(email)!!, "newpass12")
        // A changed password returns to the login form, where the new password signs in.
        rule.waitForText("Login")
        rule.onNodeWithText("E-mail").performTextInput(email)
        rule.onNodeWithText("Password").performTextInput("newpass12")
        rule.onNodeWithText("Login").performScrollTo().performClick()
        rule.waitForTabs()
    }

    @Test fun refusesAWrongTokenAndAShortPassword() {
        openForgotPassword()
        // The 3-character password is refused by the form before the token is checked.
        reset("NOTATOKEN", "abc")
        rule.waitForText("Password must be at least 6 characters")
        // performTextInput adds to the existing text, so the password becomes abcdefghi, 9
        // characters long. It now passes the length check, and the server refuses the token
        // instead.
        rule.onNodeWithText("Password").performTextInput("defghi")
        rule.onNodeWithText("Reset").performScrollTo().performClick()
        rule.waitForText("Reset failed: Invalid or expired reset token")
    }

    /** Opens the privacy hub the way a user does: the settings tab, then its privacy row. */
    private fun openPrivacy() {
        // The Delete account text is the sign that the hub has opened.
        scenario = launchSignedIn()
        rule.waitForTabs()
        rule.onNode(tab("Settings")).performClick()
        rule.onNodeWithText("Privacy").performScrollTo().performClick()
        rule.waitForText("Delete account")
    }

    @Test fun readsBothTextsThenLogsOut() {
        openPrivacy()
        rule.onNodeWithText("Terms and Conditions").performClick()
        rule.waitForText("By using this app", substring = true)
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("Privacy policy").performClick()
        rule.waitForText("Your data is stored only to provide the service", substring = true)
        rule.onNodeWithContentDescription("Back").performClick()
        // Logging out must return to the login form and clear the stored session.
        rule.onNodeWithText("Logout").performClick()
        rule.waitForText("Login")
        assertFalse(TokenManager.isLoggedIn())
    }

    @Test fun deletesTheAccountAfterConfirmation() {
        openPrivacy()
        // Saved before the delete, because the e-mail is needed afterwards to try a login.
        val email = TokenManager.userEmail!!
        rule.onNodeWithText("Delete account").performClick()
        rule.onNodeWithText("Delete your account?").assertExists()
        // Cancel must close the dialog without deleting; the row is then used again to delete for
        // real.
        rule.onNodeWithText("Cancel").performClick()
        rule.onNodeWithText("Delete your account?").assertDoesNotExist()
        rule.onNodeWithText("Delete account").performClick()
        // Exact-text matching picks the dialog's Delete button and not the Delete account row.
        rule.onNodeWithText("Delete").performClick()
        rule.waitForText("Login")
        // The app returns to login and confirms the deletion with a toast.
        rule.waitForToast("Account deleted")
        assertFalse(TokenManager.isLoggedIn())
        // The server no longer knows the user.
        assertEquals(401, runBlocking { ApiClient.instance.login(LoginRequest(email, "secret12")) }.code())
    }
}
