package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class CloseAddSheet(val showAddSheet: MutableState<Boolean>) : Lambda<Unit>(0), Function0<Unit> {

    /**
     * Dismisses the add sheet without passing anything to the view model.
     */
    override fun invoke() {
        showAddSheet.value = false
    }
}
