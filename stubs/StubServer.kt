// Stands in for the app's server: a local HTTP server (the JDK's) serving the endpoints of
// api/ZalderelApi.kt that the app calls, with the JSON names of model/, on in-memory data.
// This file holds the server itself, the request plumbing, sign-in and notifications.
package com.zalderel.finance.stubs

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.zalderel.finance.model.AuthResponse
import com.zalderel.finance.model.MeResponse
import com.zalderel.finance.model.NotificationItem
import com.zalderel.finance.model.NotificationsResponse
import com.zalderel.finance.model.RefreshResponse
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDateTime
import java.util.UUID
import java.util.concurrent.Executors
import kotlin.concurrent.thread

object StubServer {
    private var url: String? = null

    /** Starts the server once per JVM on a free port of 127.0.0.1 and returns its base URL. */
    @Synchronized
    fun start(): String {
        url?.let { return it }
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/api/") { exchange -> handle(exchange) }
        // Daemon threads, so a JVM can end while the server still listens: the dispatcher thread takes its
        // daemon flag from the thread that starts the server.
        server.executor = Executors.newCachedThreadPool { runnable -> Thread(runnable, "stub-server").apply { isDaemon = true } }
        thread(isDaemon = true) { server.start() }.join()
        return "http://127.0.0.1:${server.address.port}/api/".also { url = it }
    }

    /** The reset token that forgot-password would have sent by mail (no mail is sent). */
    fun resetTokenFor(email: String): String? = synchronized(StubStore.lock) { StubStore.resetTokens[email.trim().lowercase()] }

    /** The access token of the user's latest session, for tests that call the server themselves. */
    fun accessTokenFor(email: String): String? = synchronized(StubStore.lock) {
        StubStore.userByEmail(email)?.let { user -> StubStore.sessions.lastOrNull { it.userId == user.id }?.access }
    }

    /** Adds a server notification, as the operator of the real server would; returns its id. */
    fun addNotification(title: String, body: String, type: String = "info"): Int = synchronized(StubStore.lock) {
        val item = NotificationItem(StubStore.nextId(), title, body, type, 1, LocalDateTime.now().withNano(0).toString().replace('T', ' '))
        StubStore.notifications.add(0, item)
        item.id
    }

    private val routes: Map<String, (Call) -> Reply> = authRoutes() + financeRoutes() + planningRoutes() + exportRoutes()

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            // Doubled slashes (a base URL ending in "/" joined with "/export/...") name the same path.
            val path = exchange.requestURI.rawPath.replace(Regex("/+"), "/").removePrefix("/api/").trimEnd('/')
            val route = routes["${exchange.requestMethod} $path"] ?: throw Fail(404, "No such endpoint: $path")
            val call = Call(parseQuery(exchange.requestURI.rawQuery), exchange.requestBody.readBytes().toString(Charsets.UTF_8),
                exchange.requestHeaders.getFirst("Authorization"))
            synchronized(StubStore.lock) { route(call) }
        } catch (e: Fail) {
            failure(e.status, e.message ?: "Error")
        } catch (e: Exception) {
            failure(500, e.toString())
        }
        reply.fileName?.let { exchange.responseHeaders.add("Content-Disposition", "attachment; filename=\"$it\"") }
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        exchange.responseBody.use { it.write(reply.body) }
    }

    private fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        val parts = it.split('=', limit = 2)
        URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
    }
}

val gson: Gson = GsonBuilder().serializeNulls().create()

class Reply(val status: Int, val body: ByteArray, val type: String = "application/json; charset=utf-8", val fileName: String? = null)

fun ok(value: Any): Reply = Reply(200, gson.toJson(value).toByteArray())

/** A SimpleResponse; the id of a created record rides along for callers that want it. */
fun done(message: String, id: Int? = null): Reply = ok(if (id == null) mapOf("message" to message) else mapOf("message" to message, "id" to id))

fun failure(status: Int, message: String): Reply = Reply(status, gson.toJson(mapOf("error" to message)).toByteArray())

/** One request: its query, body and Authorization header. */
class Call(val query: Map<String, String>, val body: String, private val authorization: String?) {
    /** The signed-in user; a missing or unknown token is refused with 401. */
    val user: StubUser by lazy { StubStore.userForHeader(authorization) ?: throw Fail(401, "Unauthorized") }
    val data: UserData get() = user.data

    fun json(): JsonObject = try {
        JsonParser.parseString(body).asJsonObject
    } catch (e: Exception) {
        throw Fail(400, "Invalid JSON body")
    }

    fun q(name: String): String? = query[name]?.trim()?.takeIf { it.isNotEmpty() }
}

private fun JsonObject.value(key: String): JsonElement? = get(key)?.takeIf { it.isJsonPrimitive }

fun JsonObject.str(key: String, default: String = ""): String = value(key)?.asString?.trim() ?: default

fun JsonObject.strOrNull(key: String): String? = str(key).ifEmpty { null }

fun JsonObject.num(key: String, default: Double = 0.0): Double = value(key)?.asString?.toDoubleOrNull() ?: default

fun JsonObject.int(key: String): Int? = value(key)?.let { if (it.asJsonPrimitive.isBoolean) (if (it.asBoolean) 1 else 0) else it.asString.toDoubleOrNull()?.toInt() }

fun JsonObject.bool(key: String): Boolean = value(key)?.let { it.asString == "true" || it.asString == "1" } ?: false

private fun validPassword(password: String) {
    if (password.length < 6) throw Fail(400, "Password must be at least 6 characters")
}

private fun signedIn(user: StubUser, message: String): Reply {
    val session = StubStore.newSession(user)
    return ok(AuthResponse(message, user.toUser(), session.access, session.refresh))
}

private fun createUser(name: String, email: String, password: String?, verified: Boolean): StubUser =
    StubUser(StubStore.nextId(), name, email, password, verified).also {
        StubStore.seedCategories(it.data)
        StubStore.users.add(it)
    }

private fun authRoutes(): Map<String, (Call) -> Reply> = mapOf(
    "POST auth/register" to { call ->
        val body = call.json()
        val name = body.str("name")
        val email = body.str("email")
        if (name.isEmpty()) throw Fail(400, "Name is required")
        if (!email.contains('@')) throw Fail(400, "A valid e-mail is required")
        validPassword(body.str("password"))
        if (StubStore.userByEmail(email) != null) throw Fail(409, "An account with this e-mail already exists")
        signedIn(createUser(name, email, body.str("password"), false), "Registered")
    },
    "POST auth/login" to { call ->
        val body = call.json()
        val user = StubStore.userByEmail(body.str("email"))
        if (user?.password == null || user.password != body.str("password")) throw Fail(401, "Invalid e-mail or password")
        signedIn(user, "Logged in")
    },
    // The Google account service is not rebuilt: the app's sign-in stand-in hands over "stub-google:<email>".
    "POST auth/google" to { call ->
        val email = call.json().str("google_token").takeIf { it.startsWith("stub-google:") }?.removePrefix("stub-google:")?.trim()
        if (email == null || !email.contains('@')) throw Fail(401, "Invalid Google token")
        val user = StubStore.userByEmail(email) ?: createUser(email.substringBefore('@'), email, null, true)
        signedIn(user, "Logged in with Google")
    },
    "POST auth/refresh" to { call ->
        val old = StubStore.sessions.find { it.refresh == call.json().str("refresh_token") } ?: throw Fail(401, "Invalid refresh token")
        StubStore.sessions.remove(old)
        val session = StubStore.newSession(StubStore.userById(old.userId)!!)
        ok(RefreshResponse(session.access, session.refresh))
    },
    "POST auth/logout" to { call ->
        val token = call.json().str("refresh_token")
        StubStore.sessions.removeAll { it.refresh == token }
        done("Logged out")
    },
    "GET auth/me" to { call -> ok(MeResponse(call.user.toUser())) },
    "PUT auth/profile" to { call ->
        val body = call.json()
        val user = call.user
        val name = body.str("name")
        val email = body.str("email")
        if (name.isEmpty()) throw Fail(400, "Name is required")
        if (email.isNotEmpty()) {
            if (!email.contains('@')) throw Fail(400, "A valid e-mail is required")
            if (StubStore.userByEmail(email).let { it != null && it !== user }) throw Fail(409, "This e-mail is already in use")
            user.email = email
        }
        user.name = name
        body.strOrNull("default_currency")?.let { user.currency = it.uppercase() }
        done("Profile updated")
    },
    "POST auth/forgot-password" to { call ->
        val user = StubStore.userByEmail(call.json().str("email"))
        if (user != null) StubStore.resetTokens[user.email.lowercase()] = UUID.randomUUID().toString().take(8).uppercase()
        // The answer is the same for an unknown e-mail, so it does not tell which addresses are registered.
        done("If this e-mail is registered, a reset link has been sent")
    },
    "POST auth/reset-password" to { call ->
        val body = call.json()
        val email = StubStore.resetTokens.entries.find { it.value.equals(body.str("token"), ignoreCase = true) }?.key
            ?: throw Fail(400, "Invalid or expired reset token")
        validPassword(body.str("password"))
        val user = StubStore.userByEmail(email) ?: throw Fail(400, "Invalid or expired reset token")
        user.password = body.str("password")
        StubStore.resetTokens.remove(email)
        StubStore.sessions.removeAll { it.userId == user.id }
        done("Password reset")
    },
    "POST auth/delete-account" to { call ->
        val user = call.user
        StubStore.users.remove(user)
        StubStore.sessions.removeAll { it.userId == user.id }
        StubStore.resetTokens.remove(user.email.lowercase())
        StubStore.users.forEach { other ->
            other.family.remove(user.id)
            other.shares.removeAll { it.second == user.id }
        }
        done("Account deleted")
    },
    // The server's announcements; they need no sign-in.
    "GET notifications/list" to { call ->
        val active = call.q("active") == "1"
        ok(NotificationsResponse(StubStore.notifications.filter { !active || it.is_active == 1 }))
    },
)
