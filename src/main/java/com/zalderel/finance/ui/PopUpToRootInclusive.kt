/*
 * Sets inclusive on a popUpTo, removing the target entry along with those above.
 */
package com.zalderel.finance.ui

import androidx.navigation.PopUpToBuilder

object PopUpToRootInclusive : (PopUpToBuilder) -> Unit {

    override fun invoke(popUpToBuilder: PopUpToBuilder) {
        popUpToBuilder.inclusive = true
    }
}
