/*
 * Keeps the account list from the remote API and exposes it, with loading and error flags, as
 * state flows for the UI. loadAccounts fetches the list. Add, edit and delete each send one
 * request and then call loadAccounts, so state follows the server. Every request carries
 * TokenManager's auth header, and error text comes from string resources or the exception message.
 * A mutation's error is set after its reload starts, because loadAccounts clears the error
 * synchronously when called.
 */
package com.zalderel.finance.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.data.AppContextHolder
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.model.AccountRequest
import com.zalderel.finance.model.AccountsResponse

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AccountsViewModel : ViewModel() {

    private val api = ApiClient.instance

    /**
     * Null until the first successful load; a failed load keeps the previous list.
     */
    private val _state   = MutableStateFlow<AccountsResponse?>(null)
    val  state: StateFlow<AccountsResponse?> = _state

    private val _loading = MutableStateFlow(false)
    val  loading: StateFlow<Boolean> = _loading

    private val _error   = MutableStateFlow<String?>(null)
    val  error: StateFlow<String?> = _error

    fun loadAccounts() {
        // Both are set before launching, so the UI sees loading at once, and a stale message
        // doesn't outlast a retry.
        _loading.value = true
        _error.value   = null
        viewModelScope.launch {
            try {
                val r = api.getAccounts(TokenManager.getAuthHeader())
                // The body is stored as returned. A refusal builds its text from the HTTP status
                // code and reason.
                if (r.isSuccessful) _state.value = r.body()
                else _error.value = AppContextHolder.getString(R.string.error_code_message, r.code(), r.message())
            } catch (e: Exception) {
                // Uses a generic network string when the exception carries no message.
                _error.value = e.message ?: AppContextHolder.getString(R.string.error_network)
            }
            // Reached after success, refusal or exception alike, so loading is reset after every
            // attempt.
            _loading.value = false
        }
    }

    fun addAccount(
        name: String, group: String, currency: String,
        balance: Double, type: String, isCreditCard: Boolean,
        billDate: Int?, creditLimit: Double?
    ) {
        // Mutations never set _loading themselves; only the reload they trigger does.
        viewModelScope.launch {
            try {
                // A new account has no id yet, so the id keeps its default
                val r = api.addAccount(TokenManager.getAuthHeader(),
                    AccountRequest(name = name, group = group, currency = currency, balance = balance, type = type,
                        isCreditCard = isCreditCard, billDate = billDate, creditLimit = creditLimit))
                // The reload brings the server's current list into state. It clears the error as
                // it starts, so a refusal is set after it.
                loadAccounts()
                if (!r.isSuccessful) _error.value = AppContextHolder.getString(R.string.error_code_message, r.code(), r.message())
            } catch (e: Exception) {
                // Reloads even after an exception, so the shown list matches the server whatever
                // the request did.
                loadAccounts()
                _error.value = e.message ?: AppContextHolder.getString(R.string.error_network)
            }
        }
    }

    fun editAccount(
        id: Int, name: String, group: String, currency: String,
        balance: Double, type: String, isCreditCard: Boolean,
        billDate: Int?, creditLimit: Double?
    ) {
        viewModelScope.launch {
            try {
                // Arguments are positional, so their order must match AccountRequest's
                // constructor.
                val r = api.editAccount(TokenManager.getAuthHeader(),
                    AccountRequest(id, name, group, currency, balance, type, isCreditCard, billDate, creditLimit))
                loadAccounts()
                if (!r.isSuccessful) _error.value = AppContextHolder.getString(R.string.error_code_message, r.code(), r.message())
            } catch (e: Exception) {
                loadAccounts()
                _error.value = e.message ?: AppContextHolder.getString(R.string.error_network)
            }
        }
    }

    fun deleteAccount(id: Int) {
        viewModelScope.launch {
            try {
                val r = api.deleteAccount(TokenManager.getAuthHeader(), id)
                loadAccounts()
                if (!r.isSuccessful) _error.value = AppContextHolder.getString(R.string.error_code_message, r.code(), r.message())
            } catch (e: Exception) {
                loadAccounts()
                _error.value = e.message ?: AppContextHolder.getString(R.string.error_network)
            }
        }
    }
}
