package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalderel.finance.R

// Read through the resources, so the texts follow the app's language.
val termsText: String
    @Composable get() = stringResource(R.string.terms_text)

val privacyText: String
    @Composable get() = stringResource(R.string.privacy_text)

/**
 * A titled page of text with a back arrow; the terms and the privacy policy both use it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PolicyScreen(title: String, text: String, onBack: () -> Unit) {
    Scaffold(topBar = { TopAppBar(title = { Text(title) }, navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, stringResource(R.string.back)) } }) }) { padding ->
        Text(
            text,
            style = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp)
        )
    }
}

@Composable
fun TermsScreen(onBack: () -> Unit) {
    PolicyScreen(stringResource(R.string.terms_conditions), termsText, onBack)
}

@Composable
fun PrivacyPolicyScreen(onBack: () -> Unit) {
    PolicyScreen(stringResource(R.string.privacy_policy), privacyText, onBack)
}
