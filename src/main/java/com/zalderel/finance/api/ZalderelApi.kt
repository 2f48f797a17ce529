/*
 * Declares the server's HTTP endpoints for Retrofit, which ApiClient turns into a working
 * implementation bound to its base URL, OkHttp client and lenient Gson. Every method is a suspend
 * function returning Response<T>, so an error status arrives as a value the caller must check with
 * isSuccessful, while network failures still throw. Most calls take the complete Authorization
 * header value as their first argument and send it unchanged; the auth calls that start or end a
 * session, the password reset pair and getNotifications send none. Request objects go out as JSON
 * through that Gson, except RequestBody arguments, which are sent as built.
 */
package com.zalderel.finance.api

import com.zalderel.finance.model.AccountRequest
import com.zalderel.finance.model.AccountsResponse
import com.zalderel.finance.model.AuthResponse
import com.zalderel.finance.model.BillRequest
import com.zalderel.finance.model.BillsResponse
import com.zalderel.finance.model.CategoriesResponse
import com.zalderel.finance.model.CategoryRequest
import com.zalderel.finance.model.ContributeRequest
import com.zalderel.finance.model.DashboardResponse
import com.zalderel.finance.model.FamilyLinkRequest
import com.zalderel.finance.model.FamilyResponse
import com.zalderel.finance.model.FamilyUnlinkRequest
import com.zalderel.finance.model.FixedAssetRequest
import com.zalderel.finance.model.FixedAssetsResponse
import com.zalderel.finance.model.ForgotPasswordRequest
import com.zalderel.finance.model.GoalRequest
import com.zalderel.finance.model.GoalsResponse
import com.zalderel.finance.model.GoogleLoginRequest
import com.zalderel.finance.model.LoginRequest
import com.zalderel.finance.model.MarkPaidRequest
import com.zalderel.finance.model.MeResponse
import com.zalderel.finance.model.NotificationsResponse
import com.zalderel.finance.model.PortfolioRequest
import com.zalderel.finance.model.PortfolioResponse
import com.zalderel.finance.model.RatesResponse
import com.zalderel.finance.model.RecurringRequest
import com.zalderel.finance.model.RecurringResponse
import com.zalderel.finance.model.RefreshRequest
import com.zalderel.finance.model.RefreshResponse
import com.zalderel.finance.model.RegisterRequest
import com.zalderel.finance.model.ReportsResponse
import com.zalderel.finance.model.ResetPasswordRequest
import com.zalderel.finance.model.SetRateRequest
import com.zalderel.finance.model.ShareAccountRequest
import com.zalderel.finance.model.SharedAccountsResponse
import com.zalderel.finance.model.SimpleResponse
import com.zalderel.finance.model.TagRequest
import com.zalderel.finance.model.TagsResponse
import com.zalderel.finance.model.TransactionRequest
import com.zalderel.finance.model.TransactionsResponse
import com.zalderel.finance.model.UpdateProfileRequest
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * Retrofit leaves a query parameter out of the URL when its value is null, so getTransactions
 * sends only the filters given: with just month set and page left at 1, the request carries month
 * and page=1 and nothing else. getReports, by contrast, takes from and to as non-null strings, so
 * both are always sent. getNotifications defaults active to "1" and is the only GET here with no
 * Authorization parameter.
 */
interface ZalderelApi {

    // ── Auth ──────────────────────────────────────────────────────
    @POST("auth/register")
    suspend fun register(@Body req: RegisterRequest): Response<AuthResponse>

    /**
     * Sends no Authorization header, like register and googleLogin; all three decode into the same
     * AuthResponse type.
     */
    @POST("auth/login")
    suspend fun login(@Body req: LoginRequest): Response<AuthResponse>

    @POST("auth/google")
    suspend fun googleLogin(@Body req: GoogleLoginRequest): Response<AuthResponse>

    /**
     * Authenticates only through the RefreshRequest body, since no header parameter exists, and
     * decodes into RefreshResponse rather than AuthResponse.
     */
    @POST("auth/refresh")
    suspend fun refreshToken(@Body req: RefreshRequest): Response<RefreshResponse>

    /**
     * Takes the same RefreshRequest type as refreshToken and likewise sends no Authorization
     * header.
     */
    @POST("auth/logout")
    suspend fun logout(@Body req: RefreshRequest): Response<SimpleResponse>

    /**
     * The token string becomes the header value exactly as passed, so any scheme prefix the server
     * expects must already be part of it.
     */
    @GET("auth/me")
    suspend fun getMe(@Header("Authorization") token: String): Response<MeResponse>

    @PUT("auth/profile")
    suspend fun updateProfile(@Header("Authorization") token: String, @Body req: UpdateProfileRequest): Response<SimpleResponse>

    /**
     * Neither this nor resetPassword takes an Authorization header, so both can be called before
     * any session exists.
     */
    @POST("auth/forgot-password")
    suspend fun forgotPassword(@Body req: ForgotPasswordRequest): Response<SimpleResponse>

    @POST("auth/reset-password")
    suspend fun resetPassword(@Body req: ResetPasswordRequest): Response<SimpleResponse>

    // ── Dashboard ─────────────────────────────────────────────────
    @GET("dashboard")
    suspend fun getDashboard(@Header("Authorization") token: String): Response<DashboardResponse>

    // ── Transactions ──────────────────────────────────────────────
    @GET("transactions")
    suspend fun getTransactions(
        @Header("Authorization") token: String,
        @Query("month") month: String? = null,
        @Query("type") type: String? = null,
        @Query("account_id") accountId: Int? = null,
        @Query("search") search: String? = null,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null,
        @Query("category") category: String? = null,
        @Query("amount_min") amountMin: String? = null,
        @Query("amount_max") amountMax: String? = null,
        @Query("page") page: Int = 1
    ): Response<TransactionsResponse>

    /**
     * add and edit share TransactionRequest; edit has no id parameter, so the record to change is
     * identified only by what the request body carries.
     */
    @POST("transactions/add")
    suspend fun addTransaction(@Header("Authorization") token: String, @Body req: TransactionRequest): Response<SimpleResponse>

    @PUT("transactions/edit")
    suspend fun editTransaction(@Header("Authorization") token: String, @Body req: TransactionRequest): Response<SimpleResponse>

    /**
     * The id travels as a query string, e.g. id 42 gives transactions/reverse?id=42, and this
     * DELETE sends no body.
     */
    @DELETE("transactions/reverse")
    suspend fun reverseTransaction(@Header("Authorization") token: String, @Query("id") id: Int): Response<SimpleResponse>

    // ── Accounts ──────────────────────────────────────────────────
    @GET("accounts")
    suspend fun getAccounts(@Header("Authorization") token: String): Response<AccountsResponse>

    /**
     * Accounts follow the same shape as transactions: POST to add, PUT to edit with the same
     * request type, and DELETE with an id query to remove.
     */
    @POST("accounts/add")
    suspend fun addAccount(@Header("Authorization") token: String, @Body req: AccountRequest): Response<SimpleResponse>

    @PUT("accounts/edit")
    suspend fun editAccount(@Header("Authorization") token: String, @Body req: AccountRequest): Response<SimpleResponse>

    /**
     * Overloads deleteAccount at the bottom of this interface; an Int second argument selects
     * accounts/delete and a RequestBody selects auth/delete-account, so the argument type decides
     * which route is called.
     */
    @DELETE("accounts/delete")
    suspend fun deleteAccount(@Header("Authorization") token: String, @Query("id") id: Int): Response<SimpleResponse>

    // ── Categories ────────────────────────────────────────────────
    @GET("categories")
    suspend fun getCategories(@Header("Authorization") token: String): Response<CategoriesResponse>

    /**
     * Categories have add and delete routes but no edit route.
     */
    @POST("categories/add")
    suspend fun addCategory(@Header("Authorization") token: String, @Body req: CategoryRequest): Response<SimpleResponse>

    @DELETE("categories/delete")
    suspend fun deleteCategory(@Header("Authorization") token: String, @Query("id") id: Int): Response<SimpleResponse>

    // ── Tags ──────────────────────────────────────────────────────
    @GET("tags")
    suspend fun getTags(@Header("Authorization") token: String): Response<TagsResponse>

    @POST("tags/add")
    suspend fun addTag(@Header("Authorization") token: String, @Body req: TagRequest): Response<SimpleResponse>

    @PUT("tags/edit")
    suspend fun editTag(@Header("Authorization") token: String, @Body req: TagRequest): Response<SimpleResponse>

    @DELETE("tags/delete")
    suspend fun deleteTag(@Header("Authorization") token: String, @Query("id") id: Int): Response<SimpleResponse>

    // ── Bills ─────────────────────────────────────────────────────
    @GET("bills")
    suspend fun getBills(@Header("Authorization") token: String): Response<BillsResponse>

    @POST("bills/add")
    suspend fun addBill(@Header("Authorization") token: String, @Body req: BillRequest): Response<SimpleResponse>

    @PUT("bills/edit")
    suspend fun editBill(@Header("Authorization") token: String, @Body req: BillRequest): Response<SimpleResponse>

    @DELETE("bills/delete")
    suspend fun deleteBill(@Header("Authorization") token: String, @Query("id") id: Int): Response<SimpleResponse>

    /**
     * Marks a bill paid through a POST body rather than an id query, unlike deleteBill.
     */
    @POST("bills/mark-paid")
    suspend fun markBillPaid(@Header("Authorization") token: String, @Body req: MarkPaidRequest): Response<SimpleResponse>

    // ── Goals ─────────────────────────────────────────────────────
    @GET("goals")
    suspend fun getGoals(@Header("Authorization") token: String): Response<GoalsResponse>

    @POST("goals/add")
    suspend fun addGoal(@Header("Authorization") token: String, @Body req: GoalRequest): Response<SimpleResponse>

    @PUT("goals/edit")
    suspend fun editGoal(@Header("Authorization") token: String, @Body req: GoalRequest): Response<SimpleResponse>

    @DELETE("goals/delete")
    suspend fun deleteGoal(@Header("Authorization") token: String, @Query("id") id: Int): Response<SimpleResponse>

    /**
     * Contributions to a goal go through their own route with a ContributeRequest rather than
     * through editGoal.
     */
    @POST("goals/contribute")
    suspend fun contributeGoal(@Header("Authorization") token: String, @Body req: ContributeRequest): Response<SimpleResponse>

    // ── Rates ─────────────────────────────────────────────────────
    @GET("rates")
    suspend fun getRates(@Header("Authorization") token: String): Response<RatesResponse>

    /**
     * Rates have a single set route instead of separate add and edit calls; removal uses the id
     * query like the other deletes.
     */
    @POST("rates/set")
    suspend fun setRate(@Header("Authorization") token: String, @Body req: SetRateRequest): Response<SimpleResponse>

    @DELETE("rates/delete")
    suspend fun deleteRate(@Header("Authorization") token: String, @Query("id") id: Int): Response<SimpleResponse>

    // ── Reports ───────────────────────────────────────────────────
    @GET("reports")
    suspend fun getReports(
        @Header("Authorization") token: String,
        @Query("from") from: String,
        @Query("to") to: String
    ): Response<ReportsResponse>

    // ── Family ────────────────────────────────────────────────────
    @GET("family")
    suspend fun getFamilyMembers(@Header("Authorization") token: String): Response<FamilyResponse>

    /**
     * Read-only list of shared accounts; changes go through shareAccount and unshareAccount below.
     */
    @GET("family/shared")
    suspend fun getSharedAccounts(@Header("Authorization") token: String): Response<SharedAccountsResponse>

    /**
     * Linking and unlinking use distinct request types, FamilyLinkRequest and FamilyUnlinkRequest.
     */
    @POST("family/link")
    suspend fun linkFamilyMember(@Header("Authorization") token: String, @Body req: FamilyLinkRequest): Response<SimpleResponse>

    @POST("family/unlink")
    suspend fun unlinkFamilyMember(@Header("Authorization") token: String, @Body req: FamilyUnlinkRequest): Response<SimpleResponse>

    /**
     * shareAccount and unshareAccount take the same ShareAccountRequest type; only the path
     * differs between them.
     */
    @POST("family/share")
    suspend fun shareAccount(@Header("Authorization") token: String, @Body req: ShareAccountRequest): Response<SimpleResponse>

    @POST("family/unshare")
    suspend fun unshareAccount(@Header("Authorization") token: String, @Body req: ShareAccountRequest): Response<SimpleResponse>

    // ── Notifications ─────────────────────────────────────────────
    @GET("notifications/list")
    suspend fun getNotifications(@Query("active") active: String = "1"): Response<NotificationsResponse>

    // ── Recurring ─────────────────────────────────────────────────
    @GET("recurring")
    suspend fun getRecurring(@Header("Authorization") token: String): Response<RecurringResponse>

    @POST("recurring/add")
    suspend fun addRecurring(@Header("Authorization") token: String, @Body req: RecurringRequest): Response<SimpleResponse>

    @PUT("recurring/edit")
    suspend fun editRecurring(@Header("Authorization") token: String, @Body req: RecurringRequest): Response<SimpleResponse>

    @DELETE("recurring/delete")
    suspend fun deleteRecurring(@Header("Authorization") token: String, @Query("id") id: Int): Response<SimpleResponse>

    /**
     * Gson writes the map as a flat JSON object, e.g. mapOf("a" to 1) becomes {"a":1}; the key
     * names the server reads are not fixed by this signature, so callers must supply the right
     * ones.
     */
    @PUT("recurring/toggle")
    suspend fun toggleRecurring(@Header("Authorization") token: String, @Body req: Map<String, Int>): Response<SimpleResponse>

    /**
     * Declares no body parameter, so Retrofit sends this POST with an empty body and only the
     * header is supplied.
     */
    @POST("recurring/post-due")
    suspend fun postDueRecurring(@Header("Authorization") token: String): Response<SimpleResponse>

    // ── Portfolio ─────────────────────────────────────────────────
    @GET("portfolio")
    suspend fun getPortfolio(@Header("Authorization") token: String): Response<PortfolioResponse>

    /**
     * Portfolio and fixed-asset routes repeat the add, edit and delete pattern used for accounts.
     */
    @POST("portfolio/add")
    suspend fun addPortfolio(@Header("Authorization") token: String, @Body req: PortfolioRequest): Response<SimpleResponse>

    @PUT("portfolio/edit")
    suspend fun editPortfolio(@Header("Authorization") token: String, @Body req: PortfolioRequest): Response<SimpleResponse>

    @DELETE("portfolio/delete")
    suspend fun deletePortfolio(@Header("Authorization") token: String, @Query("id") id: Int): Response<SimpleResponse>

    // ── Fixed Assets ──────────────────────────────────────────────
    @GET("fixed-assets")
    suspend fun getFixedAssets(@Header("Authorization") token: String): Response<FixedAssetsResponse>

    @POST("fixed-assets/add")
    suspend fun addFixedAsset(@Header("Authorization") token: String, @Body req: FixedAssetRequest): Response<SimpleResponse>

    @PUT("fixed-assets/edit")
    suspend fun editFixedAsset(@Header("Authorization") token: String, @Body req: FixedAssetRequest): Response<SimpleResponse>

    @DELETE("fixed-assets/delete")
    suspend fun deleteFixedAsset(@Header("Authorization") token: String, @Query("id") id: Int): Response<SimpleResponse>

    // ── Backup ────────────────────────────────────────────────────
    @POST("export")
    suspend fun restoreBackup(
        @Header("Authorization") token: String,
        @Query("type") type: String,
        @Body body: RequestBody
    ): Response<SimpleResponse>

    /**
     * Same POST export route and signature as restoreBackup; the two differ only in the type query
     * and body the caller passes, so the server tells them apart by those values.
     */
    @POST("export")
    suspend fun resetAllData(
        @Header("Authorization") token: String,
        @Query("type") type: String,
        @Body body: RequestBody
    ): Response<SimpleResponse>

    /**
     * The RequestBody is sent as built, bypassing the Gson converter, so the caller sets its media
     * type and content; this is the RequestBody overload of deleteAccount.
     */
    @POST("auth/delete-account")
    suspend fun deleteAccount(
        @Header("Authorization") token: String,
        @Body body: RequestBody
    ): Response<SimpleResponse>
}
