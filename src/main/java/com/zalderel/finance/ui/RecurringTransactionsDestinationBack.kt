/*
 * Acts as a plain no-argument function that pops the controller's back stack once per call,
 * ignoring the returned flag.
 */
package com.zalderel.finance.ui

import androidx.navigation.NavHostController

class RecurringTransactionsDestinationBack(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.popBackStack()
    }
}
