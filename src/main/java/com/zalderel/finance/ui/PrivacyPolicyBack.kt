/*
 * Back action: pops the current destination; popBackStack's boolean result is ignored.
 */
package com.zalderel.finance.ui

import androidx.navigation.NavHostController

class PrivacyPolicyBack(
    private val navController: NavHostController,
) : () -> Unit {

    override fun invoke() {
        navController.popBackStack()
    }
}
