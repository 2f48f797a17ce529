/*
 * Composable destination body for RegisterScreen, building its callbacks from one controller,
 * passed as back, dashboard, terms and privacy policy.
 */
package com.zalderel.finance.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zalderel.finance.ui.auth.RegisterScreen

class RegisterRoute(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
    ) {
        // Only the dashboard callback removes register from the stack; terms and privacy policy
        // are pushed on top, so their back actions return here.
        RegisterScreen(
            RegisterBack(navController),
            RegisterToDashboard(navController),
            RegisterToTerms(navController),
            RegisterToPrivacyPolicy(navController),
        )
    }
}
