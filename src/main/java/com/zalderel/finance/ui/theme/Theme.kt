/*
 * Defines the app's named colours and builds a light and a dark Material 3 scheme from them.
 * ZalderelTheme picks one scheme by the flag it is given and installs it for its content. Both
 * schemes share the brand roles (primary, secondary, tertiary, error and their on-colours) and
 * differ only in background, surface and their text colours.
 */
package com.zalderel.finance.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// The app's palette, the same values as res/values/colors.xml.
val ZalderelGreen = Color(0xFF2E9E5B)
val ZalderelRed = Color(0xFFD64545)
val ZalderelGold = Color(0xFFE08A1E)
val ZalderelGray = Color(0xFF9AA4AF)
/**
 * Private, so screens reach it only as the primary colour of either scheme.
 */
private val ZalderelBlue = Color(0xFF2F6FDB)

// Assets and income use secondary (green); liabilities and expenses use error (red).
private val LightColors = lightColorScheme(
    primary = ZalderelBlue,
    onPrimary = Color.White,
    secondary = ZalderelGreen,
    onSecondary = Color.White,
    tertiary = ZalderelGold,
    error = ZalderelRed,
    background = Color(0xFFF6F7F9),
    onBackground = Color(0xFF151A20),
    surface = Color.White,
    onSurface = Color(0xFF151A20),
    surfaceVariant = Color(0xFFF0F2F5),
    onSurfaceVariant = Color(0xFF5F6B78),
)

private val DarkColors = darkColorScheme(
    primary = ZalderelBlue,
    onPrimary = Color.White,
    secondary = ZalderelGreen,
    onSecondary = Color.White,
    tertiary = ZalderelGold,
    error = ZalderelRed,
    background = Color(0xFF101418),
    onBackground = Color(0xFFF2F4F7),
    surface = Color(0xFF1A1F25),
    onSurface = Color(0xFFF2F4F7),
    surfaceVariant = Color(0xFF232A32),
    onSurfaceVariant = Color(0xFF9AA4AF),
)

@Composable
fun ZalderelTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    // The flag comes from the caller; the system's dark setting is not read here.
    MaterialTheme(colorScheme = if (darkTheme) DarkColors else LightColors, content = content)
}
