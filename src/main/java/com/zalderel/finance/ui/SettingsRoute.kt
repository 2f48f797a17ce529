/*
 * Renders the settings screen and turns its callbacks into actions. Logout clears stored tokens,
 * sets the caller-owned isLoggedIn state to false and navigates to login. Every other callback
 * pushes a fixed route name. Because isLoggedIn is a MutableState shared with the caller, writing
 * it recomposes whatever reads it.
 */
package com.zalderel.finance.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.ui.screens.SettingsScreen

// Navigation options used when returning to the login screen after logout.
private val loginNavOptions: NavOptionsBuilder.() -> Unit = {
    popUpTo(0) { inclusive = true }
}

/**
 * Content of the settings route: wires SettingsScreen's callbacks to logout and navigation actions.
 */
internal class SettingsRoute(private val navController: NavHostController, private val isLoggedIn: MutableState<Boolean>) {
    /**
     * The scope and backStackEntry parameters are not used by this content.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Logout runs in order: tokens are cleared, then the login flag drops, then login opens
        // with loginNavOptions. That pops up to destination id 0 inclusively, the usual way to
        // empty the back stack so Back from login cannot return here.
        SettingsScreen(
            onLogout = { TokenManager.clearAll(); isLoggedIn.value = false; navController.navigate("login", loginNavOptions) },
            onCategories = { navController.navigate("categories") },
            onEditProfile = { navController.navigate("edit_profile") },
            onExchangeRates = { navController.navigate("exchange_rates") },
            onRecurring = { navController.navigate("recurring") },
            onBills = { navController.navigate("bills") },
            onTags = { navController.navigate("tags") },
            onOtherSettings = { navController.navigate("other_settings") },
            onPrivacy = { navController.navigate("privacy") },
        )
    }
}
