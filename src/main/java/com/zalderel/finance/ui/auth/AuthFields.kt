/*
 * Two text fields whose state is hoisted into the calling screen: each writes every keystroke
 * straight back into the MutableState it is given and reads it again on recomposition. The
 * screen's own checks and requests therefore always see the current text. The visibility flag is
 * passed in too, so a screen can let it drive other fields as well.
 */
package com.zalderel.finance.ui.auth

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import com.zalderel.finance.R

/** The e-mail field that the login, register and forgot-password screens share. */
@Composable
internal fun EmailField(email: MutableState<String>) {
    // Nothing is trimmed here; the screens that use this field trim the e-mail when they build
    // their requests.
    OutlinedTextField(
        value = email.value,
        onValueChange = { email.value = it },
        label = { Text(stringResource(R.string.email)) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
        modifier = Modifier.fillMaxWidth()
    )
}

/** The password field with its show/hide toggle, shared by the login and register screens. */
@Composable
internal fun PasswordField(password: MutableState<String>, passwordVisible: MutableState<Boolean>) {
    // Only the display is masked; password.value always holds the plain text that gets sent.
    OutlinedTextField(
        value = password.value,
        onValueChange = { password.value = it },
        label = { Text(stringResource(R.string.password)) },
        singleLine = true,
        visualTransformation = if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        trailingIcon = {
            IconButton(onClick = { passwordVisible.value = !passwordVisible.value }) {
                // The icon shows what a tap will do: VisibilityOff while the text is visible,
                // Visibility while it is masked.
                Icon(if (passwordVisible.value) Icons.Default.VisibilityOff else Icons.Default.Visibility, stringResource(R.string.toggle_password))
            }
        },
        modifier = Modifier.fillMaxWidth()
    )
}
