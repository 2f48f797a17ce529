/*
 * Back action for registration: pops the top entry off the controller's stack.
 */
package com.zalderel.finance.ui

import androidx.navigation.NavHostController

class RegisterBack(
    private val navController: NavHostController,
) : () -> Unit {

    override fun invoke() {
        navController.popBackStack()
    }
}
