/*
 * Signs the user in by one of three paths, all ending in onLogin. The first is an e-mail and
 * password login. The second asks Credential Manager for a Google ID token and exchanges it with
 * the server. The third is a biometric prompt that reopens the session already stored in
 * TokenManager. The two server paths share finishSignIn, which stores the returned tokens and user
 * before navigating, and all three paths share one loading flag and one error line. serverError
 * turns a refused response into text and is also used by the register and forgot-password screens.
 */
package com.zalderel.finance.ui.auth

import android.content.Context
import android.os.Bundle
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCustomCredentialOption
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.GetCredentialInterruptedException
import androidx.credentials.exceptions.GetCredentialProviderConfigurationException
import androidx.credentials.exceptions.GetCredentialUnknownException
import androidx.credentials.exceptions.NoCredentialException
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.model.ApiError
import com.zalderel.finance.model.AuthResponse
import com.zalderel.finance.model.GoogleLoginRequest
import com.zalderel.finance.model.LoginRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response

// The credential type and data key the Google identity library uses for an ID token; the library
// itself is not on the class path, so the app asks Credential Manager for the type by name.
const val GOOGLE_ID_TOKEN_CREDENTIAL_TYPE = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"
const val GOOGLE_ID_TOKEN_KEY = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN"

/**
 * onLogin is called both after a fresh sign-in and after a biometric unlock of a stored session,
 * so the caller's navigation must suit either case.
 */
@Composable
fun LoginScreen(onSignup: () -> Unit, onForgotPassword: () -> Unit, onLogin: () -> Unit) {
    val context = LocalContext.current
    // Dispatchers.Main keeps the toasts and navigation after each request on the main thread.
    val scope = rememberCoroutineScope { Dispatchers.Main }
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val passwordVisible = remember { mutableStateOf(false) }
    // One loading flag covers both the password login and Google sign-in, so while either runs,
    // all three sign-in buttons are disabled.
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // Biometric unlock only makes sense over a stored session: it opens that session again
    // without asking for the password.
    val biometricOffered = remember { TokenManager.isBiometricEnabled() && TokenManager.isLoggedIn() }

    // Saves the session from a login or a Google sign-in and opens the dashboard, or shows why the
    // server refused.
    fun finishSignIn(response: Response<AuthResponse>) {
        // Read once. A 2xx with no body is treated like a refusal, and serverError then falls back
        // to the status code, since a success has no error body.
        val body = response.body()
        if (response.isSuccessful && body != null) {
            // Saved before onLogin, so the next screen already finds the access token that
            // authHeader reads.
            TokenManager.saveAuth(body)
            onLogin()
        } else {
            error.value = serverError(context, response)
        }
    }

    fun login() {
        // Cleared first, so an old refusal does not stay on screen during the new attempt.
        error.value = null
        loading.value = true
        scope.launch {
            try {
                // The e-mail is trimmed; the password is sent exactly as typed.
                finishSignIn(ApiClient.instance.login(LoginRequest(email.value.trim(), password.value)))
            } catch (e: Exception) {
                // Any exception from the call counts as a network error. A refusal is not an
                // exception: it returns a response and goes through finishSignIn.
                error.value = context.getString(R.string.error_network)
            }
            // Also runs after a success, once onLogin has already navigated away.
            loading.value = false
        }
    }

    fun googleSignIn() {
        error.value = null
        loading.value = true
        scope.launch {
            try {
                // Asks for the credential type by name, with empty request and candidate-query
                // bundles; false means the option does not require a system provider.
                val option = GetCustomCredentialOption(GOOGLE_ID_TOKEN_CREDENTIAL_TYPE, Bundle(), Bundle(), false)
                // Suspends while the system account sheet is shown, and throws a
                // GetCredentialException when the user cancels or no account is available.
                val result = CredentialManager.create(context).getCredential(context, GetCredentialRequest(listOf(option)))
                val credential = result.credential
                // Any other credential type, or a bundle without the token key, yields null; this
                // is reported as a failed Google sign-in and the server is never contacted.
                val idToken = if (credential is CustomCredential && credential.type == GOOGLE_ID_TOKEN_CREDENTIAL_TYPE) credential.data.getString(GOOGLE_ID_TOKEN_KEY) else null
                if (idToken == null) {
                    error.value = context.getString(R.string.google_error_failed)
                } else {
                    finishSignIn(ApiClient.instance.googleLogin(GoogleLoginRequest(idToken)))
                }
            } catch (e: GetCredentialException) {
                error.value = context.getString(googleErrorText(e))
            } catch (e: Exception) {
                error.value = context.getString(R.string.error_network)
            }
            loading.value = false
        }
    }

    fun biometricUnlock() {
        error.value = null
        // BiometricPrompt needs a FragmentActivity; if the composition's context is not one, the
        // unlock is reported as unavailable.
        val activity = context as? FragmentActivity
        // BIOMETRIC_WEAK accepts weak or strong biometrics. Any answer other than
        // BIOMETRIC_SUCCESS, such as no hardware or nothing enrolled, counts as unavailable.
        val canAuthenticate = BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
        if (activity == null || canAuthenticate != BiometricManager.BIOMETRIC_SUCCESS) {
            error.value = context.getString(R.string.biometric_unavailable)
            return
        }
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                // No server call or token check is made: the stored session is reused as it is,
                // and the button is only offered when such a session exists.
                onLogin()
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                // Cancelling the prompt is the user's own choice, so it leaves no message behind.
                if (errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON && errorCode != BiometricPrompt.ERROR_USER_CANCELED) {
                    // Other errors, such as a lockout after too many attempts, show the system's
                    // own message.
                    error.value = errString.toString()
                }
            }
        }
        // A negative button text is required when device credentials are not among the allowed
        // authenticators; without it, build() throws.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(context.getString(R.string.biometric_unlock_title))
            .setSubtitle(context.getString(R.string.biometric_unlock_subtitle))
            .setNegativeButtonText(context.getString(R.string.cancel))
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
            .build()
        // Callbacks run on the main executor, so they can write Compose state and navigate
        // directly.
        BiometricPrompt(activity, ContextCompat.getMainExecutor(context), callback).authenticate(promptInfo)
    }

    Column(
        modifier = Modifier.fillMaxSize().imePadding().verticalScroll(rememberScrollState()).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Spacer(Modifier.height(32.dp))
        Text(stringResource(R.string.app_name), style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
        Text(stringResource(R.string.tagline), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(24.dp))
        EmailField(email)
        Spacer(Modifier.height(12.dp))
        PasswordField(password, passwordVisible)
        TextButton(onClick = onForgotPassword, modifier = Modifier.align(Alignment.End)) { Text(stringResource(R.string.forgot_password)) }
        // One error line serves all three paths: password login, Google sign-in and biometric
        // unlock.
        error.value?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
        Spacer(Modifier.height(8.dp))
        // An empty field is refused here, before anything is sent: the button stays disabled.
        Button(
            onClick = { login() },
            enabled = !loading.value && email.value.isNotBlank() && password.value.isNotEmpty(),
            modifier = Modifier.fillMaxWidth()
        ) {
            if (loading.value) CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
            else Text(stringResource(R.string.login))
        }
        Spacer(Modifier.height(12.dp))
        Text(stringResource(R.string.or), color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(12.dp))
        // Google sign-in needs nothing typed, so only the loading flag disables it.
        OutlinedButton(onClick = { googleSignIn() }, enabled = !loading.value, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.google_signin))
        }
        // Fixed when the screen first composes; a change to the biometric setting shows only when
        // the screen is composed anew.
        if (biometricOffered) {
            Spacer(Modifier.height(8.dp))
            OutlinedButton(onClick = { biometricUnlock() }, enabled = !loading.value, modifier = Modifier.fillMaxWidth()) {
                Icon(Icons.Default.Fingerprint, null)
                Spacer(Modifier.size(8.dp))
                Text(stringResource(R.string.use_biometric))
            }
        }
        Spacer(Modifier.height(16.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.no_account))
            TextButton(onClick = onSignup) { Text(stringResource(R.string.register)) }
        }
    }
}

/**
 * The server's own words when it refuses (its JSON "error"), else the status code.
 */
internal fun serverError(context: Context, response: Response<*>): String {
    // string() consumes the error body, so it can be read only once. A body that is empty or not
    // JSON gives null instead of throwing: for example, {"error":"Invalid credentials"} gives that
    // text, while an HTML error page gives null.
    val message = try { Gson().fromJson(response.errorBody()?.string(), ApiError::class.java)?.error } catch (e: Exception) { null }
    // Example: a 500 response with an empty body falls to the code message, filled with "500".
    return message ?: context.getString(R.string.error_code_message, response.code().toString())
}

/**
 * Each Credential Manager failure has its own text; anything not named below counts as failed.
 */
private fun googleErrorText(exception: GetCredentialException): Int = when (exception) {
    is GetCredentialCancellationException -> R.string.google_error_cancelled
    is NoCredentialException -> R.string.google_error_no_account
    is GetCredentialInterruptedException -> R.string.google_error_in_progress
    is GetCredentialProviderConfigurationException -> R.string.google_error_dev
    is GetCredentialUnknownException -> R.string.google_error_cancelled_failed
    else -> R.string.google_error_failed
}
