/*
 * Displays the exchange rates screen, whose only navigation is a back action that pops this entry
 * off the shared controller's stack.
 */
package com.zalderel.finance.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zalderel.finance.ui.screens.ExchangeRatesScreen

internal class ExchangeRatesRoute(
    private val navController: NavHostController
) {
    @Composable
    fun Content(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        ExchangeRatesScreen(onBack = { navController.popBackStack() })
    }
}
