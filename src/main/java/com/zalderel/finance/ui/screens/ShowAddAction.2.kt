package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Only ever sets true; calling again while already true changes nothing.
 */
private fun setShowAdd(showAdd: MutableState<Boolean>) {
    showAdd.value = true
}
