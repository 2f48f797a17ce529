/*
 * Builds the route body for the loan calculator screen and wires the screen's back action to the
 * navigation controller it was given.
 */
package com.zalderel.finance.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zalderel.finance.ui.screens.LoanCalculatorScreen

class LoanCalculatorDestination(private val navController: NavHostController) {
    /**
     * The back stack entry is unused, and each composition creates a new back callback.
     */
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        LoanCalculatorScreen(LoanCalculatorDestinationBack(navController))
    }
}
