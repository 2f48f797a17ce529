/*
 * ViewModel behind the add-transaction form: it loads the user's accounts and categories into
 * their own flows, each with a loading flag, and posts a new transaction through ApiClient using
 * the auth header from TokenManager. All three calls run in viewModelScope and report failures
 * into the one AddTxnState error field. The loads merge their error into the current state with
 * copy, while a save replaces the whole state, so starting a save clears any earlier load error.
 */
package com.zalderel.finance.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.data.AppContextHolder
import com.zalderel.finance.data.TokenManager
import com.google.gson.Gson
import com.zalderel.finance.model.Account
import com.zalderel.finance.model.ApiError
import com.zalderel.finance.model.Category
import com.zalderel.finance.model.TransactionRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AddTxnViewModel : ViewModel() {

    private val api = ApiClient.instance
    /**
     * Carries the save's loading, saved and error values, and also receives error text from both
     * loaders.
     */
    private val _state = MutableStateFlow(AddTxnState())
    val state: StateFlow<AddTxnState> = _state

    private val _accounts = MutableStateFlow<List<Account>>(emptyList())
    val accounts: StateFlow<List<Account>> = _accounts

    private val _categories = MutableStateFlow<List<Category>>(emptyList())
    val categories: StateFlow<List<Category>> = _categories

    private val _accountsLoading = MutableStateFlow(false)
    val accountsLoading: StateFlow<Boolean> = _accountsLoading

    private val _catsLoading = MutableStateFlow(false)
    val catsLoading: StateFlow<Boolean> = _catsLoading

    fun loadAccounts() {
        _accountsLoading.value = true
        viewModelScope.launch {
            try {
                val resp = api.getAccounts(TokenManager.authHeader)
                // A successful reply with no body gives an empty list, while a failed reply leaves
                // the previous list in place and only sets the error, which embeds the HTTP status
                // code.
                if (resp.isSuccessful) _accounts.value = resp.body()?.accounts ?: emptyList()
                else _state.value = _state.value.copy(error = AppContextHolder.getString(R.string.accounts_error_prefix, resp.code()))
            } catch (e: Exception) {
                _state.value = _state.value.copy(error = AppContextHolder.getString(R.string.accounts_load_failed_prefix, e.message ?: AppContextHolder.getString(R.string.unknown_error)))
            }
            // Placed after the try/catch so the flag is cleared whether the request succeeded,
            // returned an error code or threw.
            _accountsLoading.value = false
        }
    }

    fun loadCategories() {
        _catsLoading.value = true
        viewModelScope.launch {
            try {
                val resp = api.getCategories(TokenManager.authHeader)
                // Behaves like the accounts load: a missing body becomes an empty list and a
                // failure keeps the old categories.
                if (resp.isSuccessful) _categories.value = resp.body()?.categories ?: emptyList()
                else _state.value = _state.value.copy(error = AppContextHolder.getString(R.string.categories_error_prefix, resp.code()))
            } catch (e: Exception) {
                _state.value = _state.value.copy(error = AppContextHolder.getString(R.string.categories_load_failed_prefix, e.message ?: AppContextHolder.getString(R.string.unknown_error)))
            }
            _catsLoading.value = false
        }
    }

    fun saveTransaction(
        type: String,
        amount: Double,
        currency: String,
        accountId: Int,
        toAccountId: Int?,
        category: String,
        note: String,
        tags: String = "",
        txnDate: String,
    ) {
        // Starting from a new state clears any earlier saved flag and error before the request
        // goes out.
        _state.value = AddTxnState(loading = true)
        viewModelScope.launch {
            try {
                // Arguments map one-to-one onto the request's snake_case fields, and a txnDate of
                // any length other than 10 is sent unchanged.
                val req = TransactionRequest(
                    type = type,
                    amount = amount,
                    currency = currency,
                    account_id = accountId,
                    to_account_id = toAccountId,
                    category = category,
                    note = note,
                    tags = tags,
                    // A date-only value gets a midnight time appended
                    txn_date = if (txnDate.length == 10) "$txnDate 00:00:00" else txnDate,
                )
                val response = api.addTransaction(TokenManager.authHeader, req)
                if (response.isSuccessful) {
                    // Each outcome sets a fresh state whose loading is false, so the
                    // submitting flag ends on success, HTTP failure and exception alike.
                    _state.value = AddTxnState(saved = true)
                } else {
                    // The error body is read once as a string, and when it is absent the localized
                    // unknown-error text passes through the same parsing below.
                    val errBody = response.errorBody()?.string() ?: AppContextHolder.getString(R.string.unknown_error)
                    // The server's reason is read from its JSON error body (ApiError); a body that is
                    // not such JSON is shown as it is.
                    val reason = try { Gson().fromJson(errBody, ApiError::class.java)?.error } catch (e: Exception) { null } ?: errBody
                    _state.value = AddTxnState(error = AppContextHolder.getString(R.string.failed_prefix, reason))
                }
            } catch (e: Exception) {
                // Exceptions without a message fall back to the network-error text, and saved
                // stays false.
                _state.value = AddTxnState(error = e.message ?: AppContextHolder.getString(R.string.error_network))
            }
        }
    }
}
