/*
 * Reads the optional account filter from the navigation arguments and hands it to the transactions
 * screen, along with callbacks to open add-transaction or go back.
 */
package com.zalderel.finance.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zalderel.finance.ui.screens.TransactionsScreen

internal class TransactionsRoute(
    private val navController: NavHostController
) {
    @Composable
    fun Content(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val filterAccountIdStr = backStackEntry.arguments?.getString("account_id")
        // A missing or non-numeric id, such as "abc", becomes null here rather than throwing.
        val filterAccountId = filterAccountIdStr?.toIntOrNull()
        // Falls back to "Account" when the argument is absent or the arguments bundle is null.
        val filterAccountName = backStackEntry.arguments?.getString("account_name") ?: "Account"

        TransactionsScreen(
            onAddExpense = { navController.navigate("add_transaction") },
            onBack = { navController.popBackStack() },
            filterAccountId = filterAccountId,
            filterAccountName = filterAccountName
        )
    }
}
