// A stand-in for the device's Google account service. Under Robolectric no credential provider
// answers Credential Manager, so this shadow of the framework CredentialManager answers a Google
// ID-token request itself: with the token "stub-google:<email>" for the e-mail set in
// signedInEmail, or with the failure type set in failureType when no e-mail is set. It is on for
// every test through the shadows line of robolectric.properties.
package com.zalderel.finance.stubs

import android.content.Context
import android.credentials.Credential
import android.credentials.CredentialManager
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.Bundle
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import com.zalderel.finance.ui.auth.GOOGLE_ID_TOKEN_CREDENTIAL_TYPE
import com.zalderel.finance.ui.auth.GOOGLE_ID_TOKEN_KEY
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(CredentialManager::class, minSdk = 34)
class GoogleAccountStub {
    @Implementation
    protected fun getCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>,
    ) {
        val email = signedInEmail
        executor.execute {
            if (email != null) {
                val data = Bundle().apply { putString(GOOGLE_ID_TOKEN_KEY, "stub-google:$email") }
                callback.onResult(GetCredentialResponse(Credential(GOOGLE_ID_TOKEN_CREDENTIAL_TYPE, data)))
            } else {
                callback.onError(GetCredentialException(failureType, "stand-in answered with a failure"))
            }
        }
    }

    companion object {
        /** The Google account the device "has"; null makes the service answer with failureType. */
        @JvmStatic var signedInEmail: String? = null

        /** A framework GetCredentialException type, e.g. TYPE_USER_CANCELED or TYPE_NO_CREDENTIAL. */
        @JvmStatic var failureType: String = GetCredentialException.TYPE_NO_CREDENTIAL
    }
}
