/*
 * Sends profile edits to the server and reports progress through one state flow that moves from
 * Idle to Loading, then to Success or Error. saveProfile sets Loading at once on the calling
 * thread, then runs the request in viewModelScope, so the work is cancelled when the view model is
 * cleared. Only after the server accepts the change are name, e-mail and currency copied into
 * TokenManager, so a refused or failed request leaves the stored profile unchanged.
 */
package com.zalderel.finance.ui.screens

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.api.ZalderelApi
import com.zalderel.finance.data.AppContextHolder
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.model.ApiError
import com.zalderel.finance.model.UpdateProfileRequest
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ProfileViewModel : ViewModel() {

    private val api: ZalderelApi = ApiClient.instance

    /**
     * Only Error carries data, a message ready to show; the other three states are single objects,
     * so observers can compare them directly.
     */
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
        // Set before the coroutine starts, so a screen collecting saveState sees Loading before
        // the request goes out.
        _saveState.value = SaveState.Loading

        viewModelScope.launch {
            try {
                // Name, e-mail and currency all go to the server, so the stored e-mail never
                // differs from the one the server signs in with.
                val request = UpdateProfileRequest(
                    name = name,
                    email = email,
                    default_currency = currency
                )
                val response = api.updateProfile(TokenManager.getAuthHeader(), request)
                if (response.isSuccessful) {
                    TokenManager.userName = name
                    TokenManager.userEmail = email
                    TokenManager.userCurrency = currency
                    _saveState.value = SaveState.Success
                } else {
                    // The server's reason is read from its JSON error body (ApiError); when the
                    // body is missing or unreadable, the HTTP status code stands in for it.
                    val reason = try { Gson().fromJson(response.errorBody()?.string(), ApiError::class.java)?.error } catch (e: Exception) { null }
                    // Example: a 409 response whose body is not valid ApiError JSON gives a null
                    // reason, so the message is formatted with "409".
                    val error = AppContextHolder.getString(R.string.failed_update_profile, reason ?: response.code().toString())
                    _saveState.value = SaveState.Error(error)
                }
            } catch (e: Exception) {
                // Any exception from the call lands here, such as a network failure; its own
                // message is preferred over the generic network text.
                _saveState.value = SaveState.Error(
                    e.message ?: AppContextHolder.getString(R.string.error_network)
                )
            }
        }
    }
}
