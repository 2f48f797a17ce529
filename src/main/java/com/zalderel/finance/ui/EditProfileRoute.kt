/*
 * Shows the profile editing screen; its back action pops the current entry so the user returns to
 * the previous destination on the stack.
 */
package com.zalderel.finance.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zalderel.finance.ui.screens.EditProfileScreen

internal class EditProfileRoute(
    private val navController: NavHostController
) {
    @Composable
    fun Content(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        EditProfileScreen(onBack = { navController.popBackStack() })
    }
}
