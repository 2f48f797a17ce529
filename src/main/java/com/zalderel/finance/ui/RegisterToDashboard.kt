/*
 * Navigates to dashboard, applying RegisterToDashboardOptions so register and any entries above it
 * leave the stack.
 */
package com.zalderel.finance.ui

import androidx.navigation.NavHostController

class RegisterToDashboard(
    private val navController: NavHostController,
) : () -> Unit {

    override fun invoke() {
        navController.navigate("dashboard", RegisterToDashboardOptions)
    }
}
