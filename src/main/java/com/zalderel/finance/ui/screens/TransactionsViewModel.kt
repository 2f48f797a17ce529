/*
 * Holds the transactions screen's data in StateFlows and fills them through ApiClient, using
 * TokenManager's auth header. loadTransactions fetches the accounts and the categories while their
 * lists are still empty, then fetches the filtered transaction list. editTransaction and
 * reverseTransaction call the API and, on success, rerun loadTransactions for the account
 * remembered from the last load. The loading flag goes up before each coroutine is launched and
 * comes down when that coroutine finishes. Errors reach the error flow as string-resource text or
 * as the exception's message.
 */
package com.zalderel.finance.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.data.AppContextHolder
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.model.Account
import com.zalderel.finance.model.Category
import com.zalderel.finance.model.TransactionRequest
import com.zalderel.finance.model.TransactionsResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class TransactionsViewModel : ViewModel() {
    private val api = ApiClient.instance
    private val _state = MutableStateFlow<TransactionsResponse?>(null)
    /**
     * Null until the first successful load; afterwards it keeps the last good response.
     */
    val state: StateFlow<TransactionsResponse?> = _state
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    private val _accounts = MutableStateFlow<List<Account>>(emptyList())
    val accounts: StateFlow<List<Account>> = _accounts

    private val _categories = MutableStateFlow<List<Category>>(emptyList())
    val categories: StateFlow<List<Category>> = _categories

    // The account of the last load, so that the reload after an edit or a reversal stays on it.
    private var lastAccountId: Int? = null

    /**
     * Each call launches a new coroutine without cancelling an earlier one, so overlapping loads
     * can finish in any order, and the last one to finish sets the state and the loading flag.
     */
    fun loadTransactions(month: String? = null, type: String? = null, accountId: Int? = null, search: String? = null, from: String? = null, to: String? = null, category: String? = null, amountMin: String? = null, amountMax: String? = null) {
        lastAccountId = accountId
        _loading.value = true
        // Clears a previous error as each load starts, including a reload that follows an edit or
        // a reversal.
        _error.value = null
        viewModelScope.launch {
            try {
                // A failed response leaves the list empty, so the next load tries again; only a
                // thrown exception is reported, and it also skips the transaction request.
                if (_accounts.value.isEmpty()) {
                    val accRes = api.getAccounts(TokenManager.authHeader)
                    if (accRes.isSuccessful) _accounts.value = accRes.body()?.accounts ?: emptyList()
                }
                if (_categories.value.isEmpty()) {
                    val catRes = api.getCategories(TokenManager.authHeader)
                    if (catRes.isSuccessful) _categories.value = catRes.body()?.categories ?: emptyList()
                }
                val r = api.getTransactions(TokenManager.authHeader, month, type, accountId, search, from, to, category, amountMin, amountMax)
                // A failed response or an exception leaves the previous transactions in state and
                // sets the error.
                if (r.isSuccessful) _state.value = r.body()
                else _error.value = AppContextHolder.getString(R.string.error_code_message, r.code())
            } catch (e: Exception) { _error.value = e.message ?: AppContextHolder.getString(R.string.error_network) }
            // Runs after both the success path and the failure path of the try block.
            _loading.value = false
        }
    }

    fun editTransaction(id: Int, req: TransactionRequest) {
        _loading.value = true
        viewModelScope.launch {
            try {
                val r = api.editTransaction(TokenManager.authHeader, req)
                // Reloads the same account's list; the screen applies its other filters itself. The
                // reload keeps the loading flag up until it ends.
                if (r.isSuccessful) return@launch loadTransactions(accountId = lastAccountId)
                _error.value = AppContextHolder.getString(R.string.error_code_message, r.code())
            } catch (e: Exception) { _error.value = e.message ?: AppContextHolder.getString(R.string.error_network) }
            // Reached only on failure, because a successful response returns before this line.
            _loading.value = false
        }
    }

    fun reverseTransaction(id: Int) {
        _loading.value = true
        viewModelScope.launch {
            try {
                val r = api.reverseTransaction(TokenManager.authHeader, id)
                // On success this coroutine ends here, and the coroutine launched by
                // loadTransactions lowers the loading flag later.
                if (r.isSuccessful) return@launch loadTransactions(accountId = lastAccountId)
                _error.value = AppContextHolder.getString(R.string.error_code_message, r.code())
            } catch (e: Exception) { _error.value = e.message ?: AppContextHolder.getString(R.string.error_network) }
            _loading.value = false
        }
    }
}
