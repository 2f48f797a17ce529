/*
 * Renders the other-settings screen and maps each of its callbacks to a navigation call on the
 * NavHostController given at construction. Back pops the current destination, and every other
 * callback pushes a fixed route string. Those strings must match destinations registered in the
 * navigation graph, or navigate will fail at runtime.
 */
package com.zalderel.finance.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zalderel.finance.ui.screens.OtherSettingsScreen

/**
 * Content of the other-settings route: wires OtherSettingsScreen's callbacks to navigation actions.
 */
internal class OtherSettingsRoute(private val navController: NavHostController) {
    /**
     * The animation scope and back stack entry are accepted but never read here.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Each lambda captures only navController, so every call goes through the controller
        // supplied at construction.
        OtherSettingsScreen(
            onBack = { navController.popBackStack() },
            onCategories = { navController.navigate("categories") },
            onExchangeRates = { navController.navigate("exchange_rates") },
            onRecurring = { navController.navigate("recurring") },
            onBills = { navController.navigate("bills") },
            onTags = { navController.navigate("tags") },
            onDataExport = { navController.navigate("data_export") },
            onPortfolio = { navController.navigate("portfolio") },
            onFixedAssets = { navController.navigate("fixed_assets") },
            onSavingsGoals = { navController.navigate("savings_goals") },
            onLoanCalculator = { navController.navigate("loan_calculator") },
            onFamily = { navController.navigate("family") },
        )
    }
}
