/*
 * Composable destination body rendering PrivacyPolicyScreen with a PrivacyPolicyBack bound to the
 * same controller, so the screen's back action pops this destination; both invoke parameters are
 * unused.
 */
package com.zalderel.finance.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zalderel.finance.ui.screens.PrivacyPolicyScreen

class PrivacyPolicyRoute(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
    ) {
        PrivacyPolicyScreen(PrivacyPolicyBack(navController))
    }
}
