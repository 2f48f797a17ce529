/*
 * Options that pop back to the register route inclusively, removing register from beneath the new
 * destination.
 */
package com.zalderel.finance.ui

import androidx.navigation.NavOptionsBuilder

object RegisterToDashboardOptions : (NavOptionsBuilder) -> Unit {

    override fun invoke(navOptionsBuilder: NavOptionsBuilder) {
        navOptionsBuilder.popUpTo("register", PopUpToRegisterInclusive)
    }
}
