package com.zalderel.finance.ui.screens

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.api.ZalderelApi
import com.zalderel.finance.data.AppContextHolder
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.model.UpdateProfileRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ProfileViewModel : ViewModel() {

    private val api: ZalderelApi = ApiClient.instance

    sealed class SaveState {
        object Idle : SaveState()
        object Loading : SaveState()
        object Success : SaveState()
        data class Error(val message: String) : SaveState()
    }

    private val _saveState = MutableStateFlow<SaveState>(SaveState.Idle)
    val saveState: StateFlow<SaveState> = _saveState

    fun saveProfile(
        name: String,
        email: String,
        currency: String,
        imageUri: Uri?
    ) {
        // Loading is set before the coroutine starts, so observers see it at once, even before the
        // request is sent.
        _saveState.value = SaveState.Loading

        viewModelScope.launch {
            try {
                // Only name and currency go to the server. Email is never sent and is only written
                // to the local TokenManager cache.
                val request = UpdateProfileRequest(
                    displayName = name,
                    preferredCurrency = currency
                )
                val response = api.updateProfile(TokenManager.getAuthHeader(), request)
                if (response.isSuccessful) {
                    // Local values change only after the server accepts the update. A failed or
                    // thrown request leaves the cached profile as it was.
                    TokenManager.userName = name
                    TokenManager.userEmail = email
                    TokenManager.userCurrency = currency
                    _saveState.value = SaveState.Success
                } else {
                    // The raw error body text is shown as-is. The string resource is used only
                    // when there is no body.
                    val error = response.errorBody()?.string()
                        ?: AppContextHolder.getString(R.string.failed_update_profile)
                    _saveState.value = SaveState.Error(error)
                }
            } catch (e: Exception) {
                // An exception with no message falls back to the generic network error text.
                _saveState.value = SaveState.Error(
                    e.message ?: AppContextHolder.getString(R.string.error_network)
                )
            }
        }
    }
}
