/*
 * Pushes the privacy_policy route without popping anything, so the current screen stays
 * underneath.
 */
package com.zalderel.finance.ui

import androidx.navigation.NavHostController

class RegisterToPrivacyPolicy(
    private val navController: NavHostController,
) : () -> Unit {

    override fun invoke() {
        navController.navigate("privacy_policy")
    }
}
