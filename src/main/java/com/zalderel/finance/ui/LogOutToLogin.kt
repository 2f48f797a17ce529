package com.zalderel.finance.ui

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

class LogOutToLogin(
    private val navController: NavHostController,
    private val isLoggedInState: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        // Clear the login flag, then return to login with the whole back stack removed.
        isLoggedInState.value = false
        // The flag changes first, so anything observing it during navigation already sees a
        // logged-out state.
        navController.navigate("login", LoginNavOptions)
    }
}
