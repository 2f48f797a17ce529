package com.zalderel.finance.data

import android.content.Context
import android.content.SharedPreferences
import com.zalderel.finance.model.AuthResponse
import com.zalderel.finance.model.User

/**
 * Keeps the session (tokens and the signed-in user) and the biometric flag in SharedPreferences,
 * so a restart of the app and the widget see the same session.
 */
object TokenManager {
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE)
    }

    /** Saves what a login, a registration or a Google sign-in returns. */
    fun saveAuth(auth: AuthResponse) {
        prefs.edit()
            .putString("access_token", auth.access_token)
            .putString("refresh_token", auth.refresh_token)
            .apply()
        saveUser(auth.user)
    }

    fun saveUser(user: User) {
        userName = user.name
        userEmail = user.email
        userCurrency = user.default_currency
    }

    val accessToken: String? get() = prefs.getString("access_token", null)

    /** The value of the Authorization header, read fresh on every call. */
    val authHeader: String
        @JvmName("authHeaderValue") get() = "Bearer ${accessToken ?: ""}"

    fun getAuthHeader(): String = authHeader

    fun isLoggedIn(): Boolean = !accessToken.isNullOrEmpty()

    var userName: String?
        get() = prefs.getString("user_name", null)
        set(value) = prefs.edit().putString("user_name", value).apply()

    var userEmail: String?
        get() = prefs.getString("user_email", null)
        set(value) = prefs.edit().putString("user_email", value).apply()

    var userCurrency: String?
        @JvmName("userCurrencyValue") get() = prefs.getString("user_currency", null)
        set(value) = prefs.edit().putString("user_currency", value).apply()

    fun getUserCurrency(): String? = userCurrency

    fun setBiometricEnabled(enabled: Boolean) = prefs.edit().putBoolean("biometric", enabled).apply()

    fun isBiometricEnabled(): Boolean = prefs.getBoolean("biometric", false)

    /** Signs out: the tokens and the user go; the biometric choice stays with the device. */
    fun clearAll() {
        prefs.edit()
            .remove("access_token").remove("refresh_token")
            .remove("user_name").remove("user_email").remove("user_currency")
            .apply()
    }
}
