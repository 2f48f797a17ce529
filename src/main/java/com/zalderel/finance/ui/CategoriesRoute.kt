/*
 * Shows the categories screen and wires its back action to pop the navigation controller's back
 * stack, returning to whichever destination pushed it.
 */
package com.zalderel.finance.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zalderel.finance.ui.screens.CategoriesScreen

internal class CategoriesRoute(
    private val navController: NavHostController
) {
    @Composable
    fun Content(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        CategoriesScreen(onBack = { navController.popBackStack() })
    }
}
