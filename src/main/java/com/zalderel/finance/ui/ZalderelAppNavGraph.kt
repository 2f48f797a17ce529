/*
 * Builds the app's navigation graph by registering each route string with the screen it shows. The
 * caller constructs ZalderelAppNavGraph with a NavHostController and a login-state holder, then
 * invokes it on a NavGraphBuilder. Every destination gets the same controller, so screens move
 * between each other by the route strings declared here. The privacy and settings routes share the
 * one MutableState login flag, so a write through either is seen by the other and by whoever owns
 * the state.
 */
package com.zalderel.finance.ui

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.zalderel.finance.ui.screens.DashboardScreen
import com.zalderel.finance.ui.screens.NotificationsScreen
import com.zalderel.finance.ui.screens.ReportsScreen
import com.zalderel.finance.ui.screens.TransactionsScreen

internal class ZalderelAppNavGraph(
    private val navController: NavHostController,
    private val isLoggedInState: MutableState<Boolean>
) {
    /**
     * The invoke operator lets an instance be called like a function on the builder. Route objects
     * built inside a trailing lambda are created each time that destination's content runs, while
     * those passed as content = are created once, when this method runs.
     */
    operator fun invoke(navHost: NavGraphBuilder) {
        with(navHost) {
            composable("login") { LoginRoute(navController).Content(this, it) }
            composable("forgot_password", content = ForgotPasswordDestination(navController).content)
            composable("register") { RegisterRoute(navController)(this, it) }
            composable("terms") { TermsRoute(navController)(this, it) }
            composable("privacy_policy") { PrivacyPolicyRoute(navController)(this, it) }
            composable("privacy") { PrivacyRoute(navController, isLoggedInState)(this, it) }
            // The second callback builds a query route matching the pattern registered below.
            // Uri.encode keeps names with spaces or ampersands intact, so account 7 named "Food &
            // Drink" yields account_id=7&account_name=Food%20%26%20Drink.
            composable("dashboard") { DashboardScreen({ navController.navigate("transactions") }, { accountId, accountName -> navController.navigate("transactions?account_id=$accountId&account_name=${Uri.encode(accountName)}") }, { navController.navigate("notifications") }) }
            composable("notifications") { NotificationsScreen({ navController.popBackStack() }) }
            composable("transactions") { TransactionsScreen(onAddExpense = { navController.navigate("add_transaction") }) }
            // Declares account_id and account_name as query placeholders. The plain "transactions"
            // route above takes no arguments.
            composable("transactions?account_id={account_id}&account_name={account_name}") { TransactionsRoute(navController).Content(this, it) }
            composable("add_transaction") { AddTransactionRoute(navController).Content(this, it) }
            composable("accounts") { AccountsRoute(navController).Content(this, it) }
            composable("categories") { CategoriesRoute(navController).Content(this, it) }
            composable("edit_profile") { EditProfileRoute(navController).Content(this, it) }
            composable("exchange_rates") { ExchangeRatesRoute(navController).Content(this, it) }
            composable("reports") { ReportsScreen() }
            composable("settings") { SettingsRoute(navController, isLoggedInState)(this, it) }
            composable("other_settings") { OtherSettingsRoute(navController)(this, it) }
            composable("data_export", content = DataExportDestination(navController).content)
            composable("recurring", content = RecurringTransactionsDestination(navController).content)
            composable("bills", content = BillsDestination(navController).content)
            composable("tags", content = TagsDestination(navController).content)
            composable("portfolio", content = PortfolioDestination(navController).content)
            composable("fixed_assets", content = FixedAssetsDestination(navController).content)
            composable("savings_goals", content = SavingsGoalsDestination(navController).content)
            composable("loan_calculator", content = LoanCalculatorDestination(navController).content)
            composable("family") { FamilyRoute(navController)(this, it) }
        }
    }
}
