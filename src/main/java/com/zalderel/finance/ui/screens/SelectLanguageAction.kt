/*
 * Switches to a fixed language code by updating the Compose selection, storing it through
 * LocaleManager, and then recreating the activity. If the context isn't an Activity, only
 * recreation is skipped.
 */
package com.zalderel.finance.ui.screens

import android.app.Activity
import android.content.Context

import androidx.compose.runtime.MutableState

import com.zalderel.finance.data.LocaleManager

internal class SelectLanguageAction(
    private val code: String,
    private val context: Context,
    private val selectedLanguage: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        selectedLanguage.value = code
        LocaleManager.setLanguage(context, code)
        // Recreate the activity so the new language is applied.
        (context as? Activity)?.recreate()
    }
}
