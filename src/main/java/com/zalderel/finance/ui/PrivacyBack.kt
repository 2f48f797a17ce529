/*
 * Callable that pops the top back stack entry, returning to the previous screen.
 */
package com.zalderel.finance.ui

import androidx.navigation.NavHostController

class PrivacyBack(
    private val navController: NavHostController,
) : () -> Unit {

    override fun invoke() {
        navController.popBackStack()
    }
}
