/*
 * Pushes the terms route, keeping the current entry beneath it for back navigation.
 */
package com.zalderel.finance.ui

import androidx.navigation.NavHostController

class RegisterToTerms(
    private val navController: NavHostController,
) : () -> Unit {

    override fun invoke() {
        navController.navigate("terms")
    }
}
