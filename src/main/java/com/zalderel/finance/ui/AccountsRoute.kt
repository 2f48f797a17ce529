/*
 * Wires the accounts screen into navigation: tapping an account opens the transactions destination
 * with that account's id and URL-encoded name as query arguments, which TransactionsRoute reads
 * back as its filter.
 */
package com.zalderel.finance.ui

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zalderel.finance.ui.screens.AccountsScreen

internal class AccountsRoute(
    private val navController: NavHostController
) {
    @Composable
    fun Content(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Only the click callback is supplied here, and it navigates from the shared controller's
        // current back stack.
        AccountsScreen(
            onAccountClick = { accountId, accountName ->
                // Encoded so names with '&', '?', '#' or '%' survive as a single query argument
                navController.navigate("transactions?account_id=$accountId&account_name=${Uri.encode(accountName)}")
            }
        )
    }
}
