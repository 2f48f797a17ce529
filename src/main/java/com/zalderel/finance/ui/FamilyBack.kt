package com.zalderel.finance.ui

import androidx.navigation.NavHostController

class FamilyBack(
    private val navController: NavHostController,
) : () -> Unit {

    override fun invoke() {
        // Plain pop, so it returns to whichever screen opened family, usually other settings.
        navController.popBackStack()
    }
}
