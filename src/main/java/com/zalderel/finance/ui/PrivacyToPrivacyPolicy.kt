/*
 * Callable that pushes the privacy_policy route with no extra navigation options.
 */
package com.zalderel.finance.ui

import androidx.navigation.NavHostController

class PrivacyToPrivacyPolicy(
    private val navController: NavHostController,
) : () -> Unit {

    override fun invoke() {
        navController.navigate("privacy_policy")
    }
}
