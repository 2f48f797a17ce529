package com.zalderel.finance.ui

import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.zalderel.finance.R
import com.zalderel.finance.data.TokenManager

/**
 * The app shell: one navigation host for every screen, and the bottom bar on the five tab screens.
 */
@Composable
fun ZalderelApp() {
    val navController = rememberNavController()
    val isLoggedInState = remember { mutableStateOf(TokenManager.isLoggedIn()) }
    // With biometric unlock on, a stored session still opens on login, where the prompt unlocks
    // it; otherwise a stored session goes straight to the dashboard.
    val startDestination = remember { if (TokenManager.isLoggedIn() && !TokenManager.isBiometricEnabled()) "dashboard" else "login" }
    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = backStackEntry?.destination?.route

    Scaffold(
        bottomBar = {
            if (BottomNavItem.entries.any { it.route == currentRoute }) {
                NavigationBar {
                    BottomNavItem.entries.forEach { item ->
                        NavigationBarItem(
                            selected = item.route == currentRoute,
                            onClick = {
                                navController.navigate(item.route) {
                                    // The dashboard is the root of every signed-in back stack (the
                                    // graph's start may be login, which is gone by then), so the
                                    // tabs pop back to it and keep their own state.
                                    popUpTo(BottomNavItem.Dashboard.route) { saveState = true }
                                    launchSingleTop = true
                                    restoreState = true
                                }
                            },
                            icon = { Icon(painterResource(bottomNavIcon(item)), null) },
                            label = { Text(stringResource(item.labelRes)) }
                        )
                    }
                }
            }
        }
    ) { padding ->
        NavHost(
            navController = navController,
            startDestination = startDestination,
            modifier = Modifier.padding(padding).consumeWindowInsets(padding)
        ) {
            ZalderelAppNavGraph(navController, isLoggedInState)(this)
        }
    }
}

private fun bottomNavIcon(item: BottomNavItem): Int = when (item) {
    BottomNavItem.Dashboard -> R.drawable.ic_nav_home
    BottomNavItem.Transactions -> R.drawable.ic_nav_list
    BottomNavItem.Accounts -> R.drawable.ic_nav_account
    BottomNavItem.Reports -> R.drawable.ic_nav_chart
    BottomNavItem.Settings -> R.drawable.ic_nav_settings
}
