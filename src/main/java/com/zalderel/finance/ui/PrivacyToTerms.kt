/*
 * Pushes the terms route onto the back stack each time it is invoked.
 */
package com.zalderel.finance.ui

import androidx.navigation.NavHostController

class PrivacyToTerms(
    private val navController: NavHostController,
) : () -> Unit {

    override fun invoke() {
        navController.navigate("terms")
    }
}
