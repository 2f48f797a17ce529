package com.zalderel.finance.ui

import androidx.navigation.NavHostController
import kotlin.jvm.functions.Function0

class PopBackAction(private val navController: NavHostController) : Function0<Unit> {
    /**
     * Pops one entry; the false result from an empty stack is ignored.
     */
    override fun invoke() {
        navController.popBackStack()
    }
}
