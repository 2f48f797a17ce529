/*
 * Stores a biometric toggle by setting the Compose state first, then persisting the same Boolean
 * through TokenManager.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

import com.zalderel.finance.data.TokenManager

internal class BiometricToggleAction(
    private val biometricEnabled: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        biometricEnabled.value = value
        TokenManager.setBiometricEnabled(value)
    }
}
