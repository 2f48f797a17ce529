/*
 * Starts the app's Compose UI: the saved language is applied before the activity sets itself up,
 * and ZalderelApp is then drawn inside ZalderelTheme with a dark flag taken from ThemeManager.
 */
package com.zalderel.finance.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentActivity
import com.zalderel.finance.data.LocaleManager
import com.zalderel.finance.data.ThemeManager
import com.zalderel.finance.ui.theme.ZalderelTheme

class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Apply the chosen language before the activity initializes resources.
        LocaleManager.applyLocale(this)
        super.onCreate(savedInstanceState)
        // Called before setContent, so the composed content can draw behind the system bars.
        enableEdgeToEdge()
        setContent {
            val context = LocalContext.current
            // Dark-theme preference read once on first composition.
            val darkState = remember { mutableStateOf(ThemeManager.isDark(context)) }
            // Nothing in this scope writes darkState, so the theme chosen at first composition
            // stays fixed here.
            ZalderelTheme(darkTheme = darkState.value) {
                ZalderelApp()
            }
        }
    }
}
