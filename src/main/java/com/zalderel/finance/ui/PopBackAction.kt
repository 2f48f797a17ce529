package com.zalderel.finance.ui

import androidx.navigation.NavHostController

/**
 * Back action that pops the current destination off the navigation back stack.
 */
internal class PopBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        // The Boolean result is dropped; callers cannot tell whether anything popped.
        navController.popBackStack()
    }
}
