/*
 * Stores the theme mode in the same "settings" preferences file LocaleManager uses and turns it
 * into a dark-or-light answer; init must run first, since mode, setMode and isDark all read the
 * lateinit prefs.
 */
package com.zalderel.finance.data

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration

/** The theme mode ("light", "dark" or "system"), kept across restarts. */
object ThemeManager {
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
    }

    /**
     * A missing entry reads as "system", so a fresh install follows the device.
     */
    val mode: String get() = prefs.getString("theme_mode", "system") ?: "system"

    fun setMode(code: String) {
        prefs.edit().putString("theme_mode", code).apply()
    }

    /** "system" follows the device's night mode. */
    fun isDark(context: Context): Boolean = when (mode) {
        "dark" -> true
        "light" -> false
        else -> (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }
}
