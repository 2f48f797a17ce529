/*
 * Composable destination body for PrivacyScreen that wires four navigation callbacks, all sharing
 * one controller, into the screen.
 */
package com.zalderel.finance.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zalderel.finance.ui.screens.PrivacyScreen

class PrivacyRoute(
    private val navController: NavHostController,
    private val isLoggedInState: MutableState<Boolean>,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
    ) {
        // Argument order is back, terms, privacy policy, log out; only the log-out action also
        // takes the login flag, which it clears before navigating.
        PrivacyScreen(
            PrivacyBack(navController),
            PrivacyToTerms(navController),
            PrivacyToPrivacyPolicy(navController),
            LogOutToLogin(navController, isLoggedInState),
        )
    }
}
