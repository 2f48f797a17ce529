/*
 * Callable that navigates the given controller to the add_transaction route when invoked.
 */
package com.zalderel.finance.ui

import androidx.navigation.NavHostController

class AddTransactionNav(
    private val navController: NavHostController,
) : () -> Unit {

    override fun invoke() {
        navController.navigate("add_transaction")
    }
}
