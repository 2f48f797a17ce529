/*
 * Lists the bottom navigation destinations, each pairing a route string with the string resource
 * for its label.
 */
package com.zalderel.finance.ui

import com.zalderel.finance.R

enum class BottomNavItem(val route: String, val labelRes: Int) {
    Dashboard("dashboard", R.string.nav_home),
    Transactions("transactions", R.string.nav_txns),
    Accounts("accounts", R.string.nav_accounts),
    Reports("reports", R.string.nav_reports),
    Settings("settings", R.string.nav_settings),
}
