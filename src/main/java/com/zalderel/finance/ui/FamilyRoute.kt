/*
 * Composable destination body that shows FamilyScreen, handing it a FamilyBack built from the same
 * navigation controller; the animation scope and back stack entry it receives go unused.
 */
package com.zalderel.finance.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zalderel.finance.ui.screens.FamilyScreen

class FamilyRoute(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
    ) {
        FamilyScreen(FamilyBack(navController))
    }
}
