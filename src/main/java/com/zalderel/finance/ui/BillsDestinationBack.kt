/*
 * Acts as a plain no-argument function that pops the controller's back stack once per call.
 */
package com.zalderel.finance.ui

import androidx.navigation.NavHostController

class BillsDestinationBack(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.popBackStack()
    }
}
