package com.zalderel.finance.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.zalderel.finance.R
import retrofit2.Response

// Parts shared by the portfolio, fixed-asset and savings-goal screens and their dialogs.

// The card an empty list shows; tapping it opens the add dialog.
@Composable
internal fun WealthEmptyCard(@StringRes title: Int, @StringRes hint: Int, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(stringResource(title), fontWeight = FontWeight.Bold)
            Text(stringResource(hint), style = MaterialTheme.typography.bodySmall)
        }
    }
}

// One labelled single-line field; amounts get the decimal keyboard.
@Composable
internal fun WealthTextField(value: String, @StringRes label: Int, onValueChange: (String) -> Unit, number: Boolean = false) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(stringResource(label)) },
        singleLine = true,
        keyboardOptions = if (number) KeyboardOptions(keyboardType = KeyboardType.Decimal) else KeyboardOptions.Default,
        modifier = Modifier.fillMaxWidth(),
    )
}

// The delete button an edit dialog shows for an existing item.
@Composable
internal fun WealthDeleteButton(onClick: () -> Unit) {
    TextButton(onClick = onClick) { Text(stringResource(R.string.delete), color = MaterialTheme.colorScheme.error) }
}

// Deletes through the given call and reloads the list on success; a refusal or a failure is
// toasted so the item stays listed with a reason.
internal suspend fun deleteThenReload(context: Context, delete: suspend () -> Response<*>, reload: () -> Unit) {
    try {
        val response = delete()
        if (response.isSuccessful) reload()
        else Toast.makeText(context, context.getString(R.string.delete_failed_msg, response.code().toString()), Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        Toast.makeText(context, context.getString(R.string.delete_failed_msg, e.message ?: ""), Toast.LENGTH_SHORT).show()
    }
}
