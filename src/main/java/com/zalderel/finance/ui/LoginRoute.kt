/*
 * Connects the login screen to navigation: sign-up and forgot-password push new destinations on
 * top of login, while a successful login moves to the dashboard after popping earlier entries.
 */
package com.zalderel.finance.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zalderel.finance.ui.auth.LoginScreen

internal class LoginRoute(
    private val navController: NavHostController
) {
    @Composable
    fun Content(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        LoginScreen(
            onSignup = { navController.navigate("register") },
            onForgotPassword = { navController.navigate("forgot_password") },
            onLogin = {
                navController.navigate("dashboard") {
                    // Entries are popped up to destination id 0, with that destination included,
                    // before the dashboard is pushed.
                    popUpTo(0) { inclusive = true }
                }
            }
        )
    }
}
