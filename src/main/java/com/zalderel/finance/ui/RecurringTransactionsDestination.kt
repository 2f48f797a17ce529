/*
 * Builds the route body for the recurring transactions screen and wires the screen's back action
 * to the navigation controller it was given.
 */
package com.zalderel.finance.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zalderel.finance.ui.screens.RecurringTransactionsScreen

class RecurringTransactionsDestination(private val navController: NavHostController) {
    /**
     * The back stack entry is unused, and each composition creates a new back callback.
     */
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        RecurringTransactionsScreen(RecurringTransactionsDestinationBack(navController))
    }
}
