/*
 * Marks a popUpTo as inclusive, so the target destination is popped too.
 */
package com.zalderel.finance.ui

import androidx.navigation.PopUpToBuilder

object PopUpToRegisterInclusive : (PopUpToBuilder) -> Unit {

    override fun invoke(popUpToBuilder: PopUpToBuilder) {
        popUpToBuilder.inclusive = true
    }
}
