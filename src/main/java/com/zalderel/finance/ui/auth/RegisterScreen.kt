/*
 * Creates an account and signs the new user in at once. register checks the form locally, then
 * posts the trimmed name and e-mail with the password as typed. On success it stores the returned
 * session through TokenManager before calling onRegistered. The form fields and the checkbox use
 * rememberSaveable, while the visibility toggle, loading flag and error use plain remember. After
 * a visit to the terms or privacy pages, the form is therefore still filled in, but the passwords
 * are masked again and no message shows. Server refusals reuse serverError from the login screen.
 */
package com.zalderel.finance.ui.auth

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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.model.RegisterRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RegisterScreen(onBack: () -> Unit, onRegistered: () -> Unit, onTerms: () -> Unit, onPrivacyPolicy: () -> Unit) {
    val context = LocalContext.current
    // Dispatchers.Main keeps the toasts and navigation after each request on the main thread.
    val scope = rememberCoroutineScope { Dispatchers.Main }
    // The form is saved with the back stack entry, so it survives the trip to the terms or the
    // privacy policy and back.
    val name = rememberSaveable { mutableStateOf("") }
    val email = rememberSaveable { mutableStateOf("") }
    val password = rememberSaveable { mutableStateOf("") }
    val confirmPassword = rememberSaveable { mutableStateOf("") }
    val passwordVisible = remember { mutableStateOf(false) }
    // Saved with the rest of the form, so ticking the box before reading the terms survives the
    // trip.
    val termsAccepted = rememberSaveable { mutableStateOf(false) }
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }

    fun register() {
        // The form's own rules are checked before anything is sent to the server.
        val refusal = when {
            // The rules are checked in order and only the first failure is shown: mismatched
            // four-character passwords report the mismatch, not the length.
            password.value != confirmPassword.value -> R.string.passwords_mismatch
            // The length counts characters, so six spaces pass this check.
            password.value.length < 6 -> R.string.password_too_short
            !termsAccepted.value -> R.string.accept_terms_error
            else -> null
        }
        // A local refusal returns before loading is set, so no spinner appears for a local check.
        if (refusal != null) {
            error.value = context.getString(refusal)
            return
        }
        error.value = null
        loading.value = true
        scope.launch {
            try {
                // Name and e-mail are trimmed; the password is sent exactly as the six-character
                // check measured it.
                val response = ApiClient.instance.register(RegisterRequest(name.value.trim(), email.value.trim(), password.value))
                val body = response.body()
                // A 2xx with no body falls to serverError like a refusal, which then shows the
                // status code.
                if (response.isSuccessful && body != null) {
                    // A new account is signed in at once, like a login.
                    TokenManager.saveAuth(body)
                    // Called only after saveAuth, so the next screen already has the new tokens.
                    onRegistered()
                } else {
                    error.value = serverError(context, response)
                }
            } catch (e: Exception) {
                // Any exception during the call is reported with the network message.
                error.value = context.getString(R.string.error_network)
            }
            // Reset after either outcome; on success this comes after onRegistered.
            loading.value = false
        }
    }

    // The top-bar arrow and the have-account button at the bottom both leave through onBack.
    Scaffold(topBar = { TopAppBar(title = { Text(stringResource(R.string.create_account)) }, navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, stringResource(R.string.back)) } }) }) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).imePadding().verticalScroll(rememberScrollState()).padding(24.dp)) {
            OutlinedTextField(value = name.value, onValueChange = { name.value = it }, label = { Text(stringResource(R.string.full_name)) }, singleLine = true, modifier = Modifier.fillMaxWidth())
            Spacer(Modifier.height(12.dp))
            EmailField(email)
            Spacer(Modifier.height(12.dp))
            PasswordField(password, passwordVisible)
            Spacer(Modifier.height(12.dp))
            // One toggle shows or hides both password fields, so they can be compared by eye.
            OutlinedTextField(
                value = confirmPassword.value,
                onValueChange = { confirmPassword.value = it },
                label = { Text(stringResource(R.string.confirm_password)) },
                singleLine = true,
                visualTransformation = if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Ticking this box is the only way to accept; the terms and privacy buttons below
                // only navigate and never tick it.
                Checkbox(checked = termsAccepted.value, onCheckedChange = { termsAccepted.value = it })
                Text(stringResource(R.string.i_agree_to))
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // These leave the screen; on return, the saveable form state is waiting.
                TextButton(onClick = onTerms) { Text(stringResource(R.string.terms_conditions)) }
                TextButton(onClick = onPrivacyPolicy) { Text(stringResource(R.string.privacy_policy)) }
            }
            // Shows local refusals and server refusals alike.
            error.value?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
            Spacer(Modifier.height(8.dp))
            // An empty name or e-mail is refused here, before anything is sent: the button stays
            // disabled.
            Button(
                onClick = { register() },
                enabled = !loading.value && name.value.isNotBlank() && email.value.isNotBlank() && password.value.isNotEmpty(),
                modifier = Modifier.fillMaxWidth()
            ) {
                // The spinner takes the label's place while the request runs, and the button is
                // disabled during that time.
                if (loading.value) CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                else Text(stringResource(R.string.register))
            }
            // Leaves without registering; once this entry is popped, nothing typed here is kept.
            TextButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterHorizontally)) { Text(stringResource(R.string.have_account)) }
        }
    }
}
