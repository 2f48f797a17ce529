/*
 * Packages the pop-up-to-0-inclusive navigation option as a reusable NavOptionsBuilder function
 * object.
 */
package com.zalderel.finance.ui

import androidx.navigation.NavOptionsBuilder

private object PopUpToInclusiveOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(0) { inclusive = true }
    }
}
