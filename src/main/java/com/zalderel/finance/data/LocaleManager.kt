package com.zalderel.finance.data

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import java.util.Locale

/**
 * The app's language ("en", "ar" or "bn"), kept across restarts and applied to the Application
 * and to each Activity before it loads its resources.
 */
object LocaleManager {
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
    }

    val language: String get() = prefs.getString("language", "en") ?: "en"

    /** Saves the choice; the caller recreates the activity so it shows in the new language. */
    fun setLanguage(context: Context, code: String) {
        prefs.edit().putString("language", code).apply()
        applyLocale(context)
    }

    @Suppress("DEPRECATION")
    fun applyLocale(context: Context) {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        // Sets the layout direction too, so Arabic lays out right to left.
        config.setLocale(locale)
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
        if (context !== context.applicationContext) applyLocale(context.applicationContext)
    }
}
