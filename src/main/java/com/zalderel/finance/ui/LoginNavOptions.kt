/*
 * Options block for navigate: popUpTo destination id 0, made inclusive by PopUpToRootInclusive.
 */
package com.zalderel.finance.ui

import androidx.navigation.NavOptionsBuilder

object LoginNavOptions : (NavOptionsBuilder) -> Unit {

    override fun invoke(navOptionsBuilder: NavOptionsBuilder) {
        navOptionsBuilder.popUpTo(0, PopUpToRootInclusive)
    }
}
