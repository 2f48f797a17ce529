package com.zalderel.finance

import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.model.RegisterRequest
import com.zalderel.finance.stubs.StubServer
import com.zalderel.finance.ui.MainActivity
import kotlinx.coroutines.runBlocking
import java.util.concurrent.atomic.AtomicInteger

/** Starts the server replacement once per test JVM and points the app at it. */
object TestServer {
    val url: String by lazy { StubServer.start().also { System.setProperty("zalderel.api.url", it) } }
}

private val userCount = AtomicInteger()

/** A new e-mail each call, so tests do not share users. */
fun newEmail(): String = "user${System.nanoTime()}-${userCount.incrementAndGet()}@test.example"

/** Registers a fresh user on the server and stores the session as a login would; returns the e-mail. */
fun signUp(name: String = "Test User", password: String = "secret12"): String {
    TestServer.url
    val email = newEmail()
    val response = runBlocking { ApiClient.instance.register(RegisterRequest(name, email, password)) }
    TokenManager.saveAuth(response.body()!!)
    return email
}

/** Signs a fresh user up, then starts the app as the launcher does. */
fun launchSignedIn(name: String = "Test User"): ActivityScenario<MainActivity> {
    signUp(name)
    return ActivityScenario.launch(MainActivity::class.java)
}

/** Waits until a node shows the text (the server answers on another thread). */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 10_000) {
    try {
        waitUntil(timeoutMillis) { onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: ComposeTimeoutException) {
        throw AssertionError("No node shows \"$text\"", e)
    }
}

/** An API call made by a test itself, with the stored session. */
fun <T> api(call: suspend com.zalderel.finance.api.ZalderelApi.(String) -> T): T =
    runBlocking { ApiClient.instance.call(TokenManager.authHeader) }
