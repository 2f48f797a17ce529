package com.zalderel.finance.ui

import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.zalderel.finance.ui.screens.DashboardScreen
import com.zalderel.finance.ui.screens.NotificationsScreen
import com.zalderel.finance.ui.screens.TransactionsScreen

/**
 * Registers every destination with its navigation callbacks; invoke adds them to the given
 * builder.
 */
internal class ZalderelAppNavGraph(
    private val navController: NavHostController,
    private val isLoggedInState: MutableState<Boolean>
) {
    operator fun invoke(navHost: NavGraphBuilder) {
        with(navHost) {
            // Removing login from the back stack means Back from the dashboard leaves the app
            // instead of returning to the login form.
            composable("login") { LoginScreen({ navController.navigate("register") }, { navController.navigate("forgot_password") }, { navController.navigate("dashboard") { popUpTo("login") { inclusive = true } } }) }
            composable("forgot_password") { ForgotPasswordScreen({ navController.popBackStack() }) }
            // Register sits above login, so popping up to login inclusive removes both screens
            // once sign-up succeeds.
            composable("register") { RegisterScreen({ navController.navigate("terms") }, { navController.navigate("privacy") }, { navController.popBackStack() }, { navController.navigate("dashboard") { popUpTo("login") { inclusive = true } } }) }
            composable("terms") { PolicyScreen("Terms and Conditions", termsText, { navController.popBackStack() }) }
            // Unlike "privacy", this route always pops back, whatever the login state.
            composable("privacy_policy") { PolicyScreen("Privacy Policy", privacyText, { navController.popBackStack() }) }
            // Signed-in users return to where they were; otherwise the user continues to the
            // dashboard and this screen is removed, so Back does not reopen it.
            composable("privacy") { PolicyScreen("Privacy Policy & Terms", privacyText, { if (isLoggedInState.value) navController.popBackStack() else { navController.navigate("dashboard") { popUpTo("privacy") { inclusive = true } } } }) }
            composable("dashboard") { DashboardScreen({ navController.navigate("transactions") }, { accountId, accountName -> navController.navigate("transactions?account_id=$accountId&account_name=$accountName") }, { navController.navigate("notifications") }) }
            composable("notifications") { NotificationsScreen({ navController.popBackStack() }) }
            // The plain route is kept beside the parameterised one, so navigating to
            // "transactions" opens the list with no account filter.
            composable("transactions") { TransactionsScreen(onNavigateToAddTransaction = { navController.navigate("add_transaction") }) }
            // Reached from both the dashboard and the accounts list; a missing or non-numeric
            // account_id arrives as null rather than failing.
            composable("transactions?account_id={account_id}&account_name={account_name}") { backStackEntry ->
                // No argument types are declared for this route, so both values arrive as strings
                val accountId = backStackEntry.arguments?.getString("account_id")?.toIntOrNull()
                val accountName = backStackEntry.arguments?.getString("account_name")
                TransactionsScreen(onNavigateToAddTransaction = { navController.navigate("add_transaction") }, accountId = accountId, accountName = accountName, navController = navController)
            }
            composable("add_transaction") { AddTransactionScreen({ navController.popBackStack() }, onNavigateToAccounts = { navController.navigate("accounts") }, onNavigateToCategories = { navController.navigate("categories") }) }
            composable("accounts") { AccountsScreen({ navController.popBackStack() }, onNavigateToTransactions = { accountId, accountName -> navController.navigate("transactions?account_id=$accountId&account_name=$accountName") }, onNavigateToExchangeRates = { navController.navigate("exchange_rates") }, onNavigateToDashboard = { navController.navigate("dashboard") }) }
            composable("categories") { CategoriesScreen { navController.popBackStack() } }
            composable("edit_profile") { EditProfileScreen { navController.popBackStack() } }
            composable("exchange_rates") { ExchangeRatesScreen { navController.popBackStack() } }
            composable("reports") { ReportsScreen() }
            // The flag is cleared before navigating so nothing treats the session as signed in
            // afterwards, and the whole back stack is dropped so Back cannot return to signed-in
            // screens.
            composable("settings") { SettingsScreen({ isLoggedInState.value = false; navController.navigate("login") { popUpTo(0) { inclusive = true } } }, onNavigateToEditProfile = { navController.navigate("edit_profile") }, onNavigateToDataExport = { navController.navigate("data_export") }, onNavigateToOtherSettings = { navController.navigate("other_settings") }, onNavigateToRecurring = { navController.navigate("recurring") }, onNavigateToBills = { navController.navigate("bills") }, onNavigateToTags = { navController.navigate("tags") }, onNavigateToPortfolio = { navController.navigate("portfolio") }, onNavigateToFixedAssets = { navController.navigate("fixed_assets") }, onNavigateToSavingsGoals = { navController.navigate("savings_goals") }, onNavigateToLoanCalculator = { navController.navigate("loan_calculator") }, onNavigateToFamily = { navController.navigate("family") }) }
            composable("other_settings") { OtherSettingsScreen({ navController.popBackStack() }) }
            composable("data_export") { DataExportScreen({ navController.popBackStack() }) }
            composable("recurring") { RecurringScreen { navController.popBackStack() } }
            composable("bills") { BillsScreen { navController.popBackStack() } }
            composable("tags") { TagsScreen { navController.popBackStack() } }
            composable("portfolio") { PortfolioScreen { navController.popBackStack() } }
            composable("fixed_assets") { FixedAssetsScreen { navController.popBackStack() } }
            composable("savings_goals") { SavingsGoalsScreen { navController.popBackStack() } }
            composable("loan_calculator") { LoanCalculatorScreen { navController.popBackStack() } }
            composable("family") { FamilyScreen { navController.popBackStack() } }
        }
    }
}
