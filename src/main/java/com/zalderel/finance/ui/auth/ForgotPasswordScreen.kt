/*
 * Runs two independent requests over one coroutine scope. sendLink posts the trimmed e-mail and
 * reports the outcome under the e-mail field. resetPassword checks the length locally, then posts
 * the trimmed token with the password exactly as typed, and leaves through onBack on success. Each
 * request has its own busy flag and its own message, so one form stays usable while the other
 * request runs. A refusal shows the server's wording through serverError, and a thrown exception
 * shows the network message.
 */
package com.zalderel.finance.ui.auth

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.model.ForgotPasswordRequest
import com.zalderel.finance.model.ResetPasswordRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Two steps on one screen: ask for a reset link by e-mail, then set a new password with the token
 * the e-mail carries. The second step stays visible, so a user who already has a token can use it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ForgotPasswordScreen(onBack: () -> Unit) {
    // Used inside the launched coroutines to resolve message strings, including the text that
    // serverError builds.
    val context = LocalContext.current
    // Dispatchers.Main keeps the toasts and navigation after each request on the main thread.
    val scope = rememberCoroutineScope { Dispatchers.Main }
    // Plain remember, not rememberSaveable: the typed e-mail, token and password are lost if the
    // activity is recreated.
    val email = remember { mutableStateOf("") }
    val token = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    // Busy flags, set before launch, so each button is disabled from the moment it is tapped until
    // its request finishes.
    val sending = remember { mutableStateOf(false) }
    val resetting = remember { mutableStateOf(false) }
    // null means nothing to show. linkMessage holds both success and failure text, so it is drawn
    // without the error colour.
    val linkMessage = remember { mutableStateOf<String?>(null) }
    val resetError = remember { mutableStateOf<String?>(null) }

    fun sendLink() {
        sending.value = true
        // Cleared first, so an earlier outcome does not sit beside a new attempt.
        linkMessage.value = null
        scope.launch {
            try {
                val response = ApiClient.instance.forgotPassword(ForgotPasswordRequest(email.value.trim()))
                // Only the status matters here: any 2xx shows the sent message, and the response
                // body is never read.
                linkMessage.value = if (response.isSuccessful) context.getString(R.string.reset_link_sent) else serverError(context, response)
            } catch (e: Exception) {
                linkMessage.value = context.getString(R.string.error_network)
            }
            // Runs after either branch, so the button is enabled again whatever the outcome.
            sending.value = false
        }
    }

    fun resetPassword() {
        // The same rule as registration, so a new password the server would refuse is not sent.
        if (newPassword.value.length < 6) {
            // Example: a five-character password stops here and no request is made; six characters
            // go through.
            resetError.value = context.getString(R.string.password_too_short)
            return
        }
        resetting.value = true
        resetError.value = null
        scope.launch {
            try {
                // Surrounding whitespace is stripped from the token only; spaces at either end of
                // the password stay part of it.
                val response = ApiClient.instance.resetPassword(ResetPasswordRequest(token.value.trim(), newPassword.value))
                // Once the password is changed, the user logs in with it on the login screen.
                if (response.isSuccessful) onBack() else resetError.value = context.getString(R.string.reset_failed_msg, serverError(context, response))
            } catch (e: Exception) {
                // Every exception from the call is reported with the network message, not only a
                // failed connection.
                resetError.value = context.getString(R.string.error_network)
            }
            // Cleared after either outcome; on success this runs after onBack has already been
            // called.
            resetting.value = false
        }
    }

    // The arrow, the text button at the bottom and a successful reset all leave through the same
    // onBack.
    Scaffold(topBar = { TopAppBar(title = { Text(stringResource(R.string.forgot_password)) }, navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, stringResource(R.string.back)) } }) }) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).imePadding().verticalScroll(rememberScrollState()).padding(24.dp)) {
            Text(stringResource(R.string.forgot_password_title), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            Text(stringResource(R.string.forgot_password_subtitle), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.height(16.dp))
            EmailField(email)
            linkMessage.value?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
            Spacer(Modifier.height(8.dp))
            // Needs a non-blank e-mail and no request in flight, so sendLink never runs on an
            // empty field.
            Button(onClick = { sendLink() }, enabled = !sending.value && email.value.isNotBlank(), modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.send_reset_link))
            }

            Spacer(Modifier.height(24.dp))
            HorizontalDivider()
            Spacer(Modifier.height(24.dp))

            Text(stringResource(R.string.change_password), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Text(stringResource(R.string.reset_subtitle), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.height(12.dp))
            // No keyboard type or masking is set, so the token is entered as free text.
            OutlinedTextField(value = token.value, onValueChange = { token.value = it }, label = { Text(stringResource(R.string.reset_tip)) }, singleLine = true, modifier = Modifier.fillMaxWidth())
            Spacer(Modifier.height(12.dp))
            OutlinedTextField(
                value = newPassword.value,
                onValueChange = { newPassword.value = it },
                label = { Text(stringResource(R.string.password)) },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                modifier = Modifier.fillMaxWidth()
            )
            // Drawn in the error colour, unlike linkMessage, because it only ever holds a failure.
            resetError.value?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
            Spacer(Modifier.height(8.dp))
            // isNotEmpty lets a short password enable the button; resetPassword then shows the
            // too-short message instead of sending it.
            Button(onClick = { resetPassword() }, enabled = !resetting.value && token.value.isNotBlank() && newPassword.value.isNotEmpty(), modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.reset))
            }
            // Leaves without sending anything; what was typed goes with the screen.
            TextButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterHorizontally)) { Text(stringResource(R.string.reset_back_to_login)) }
        }
    }
}
