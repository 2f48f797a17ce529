/*
 * Switches to a fixed theme code by updating the Compose selection, storing it through
 * ThemeManager, and then recreating the activity. If the context isn't an Activity, recreation is
 * skipped.
 */
package com.zalderel.finance.ui.screens

import android.app.Activity
import android.content.Context

import androidx.compose.runtime.MutableState

import com.zalderel.finance.data.ThemeManager

internal class SelectThemeAction(
    private val code: String,
    private val context: Context,
    private val selectedTheme: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        selectedTheme.value = code
        ThemeManager.setMode(code)
        // Recreate the activity so the new theme is applied.
        (context as? Activity)?.recreate()
    }
}
