/*
 * Asks the billing server whether a purchase's subscription is active and reports ACTIVE, INACTIVE
 * or ERROR through the callback. Data from AlertHelper.buildRequestData is signed with
 * AlertHelper.signRequest and posted as a form with the package and version names. The reply body
 * goes through AlertHelper.decryptResponse and is read as JSON. Every early return, and any
 * exception thrown inside the try block, reports ERROR.
 */
package app.events

import android.content.Context
import android.util.Log
import app.attrs.StringDecoder
import app.billing.BillingSettings
import app.core3.getVersionName
import app.steps.AppSettings
import com.android.billingclient.api.Purchase
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * 订阅状态服务器请求
 */
internal object SubscriptionStateRequest {
    /**
     * 请求订阅状态
     */
    suspend fun request(
        context: Context,
        purchase: Purchase,
        callback: (AlertHelper.SubscriptionState) -> Unit
    ) {
        val data = AlertHelper.buildRequestData(purchase)
        if (AppSettings.isLoggingEnabled()) {
            Log.d(StringDecoder.a("", ""), "requestSubscriptionStateFromServer: data=$data")
        }
        // Null or empty data stops the request before any network call.
        if (data.isNullOrEmpty()) {
            callback(AlertHelper.SubscriptionState.ERROR)
            return
        }
        val formBodyBuilder = FormBody.Builder()
        // The value of the first form field depends on whether logging is enabled.
        if (AppSettings.isLoggingEnabled()) {
            formBodyBuilder.add(StringDecoder.a("", ""), StringDecoder.a("", ""))
        } else {
            formBodyBuilder.add(StringDecoder.a("", ""), StringDecoder.a("", ""))
        }
        // Signing runs outside the try block, so an exception thrown here reaches the caller and
        // the callback is not called.
        val encrypted = AlertHelper.signRequest(context, data)
        formBodyBuilder.add(StringDecoder.a("", ""), encrypted)
        formBodyBuilder.add(StringDecoder.a("", ""), context.packageName)
        // A missing version name is sent as an empty value rather than leaving the field out.
        formBodyBuilder.add(StringDecoder.a("", ""), context.getVersionName() ?: "")
        val formBody = formBodyBuilder.build()
        if (AppSettings.isLoggingEnabled()) {
            val paramsBuilder = StringBuilder()
            // This log-only loop writes every form field as its name, a separator and its value.
            for (i in 0 until formBody.size) {
                paramsBuilder.append(formBody.name(i))
                paramsBuilder.append(StringDecoder.a("", ""))
                paramsBuilder.append(formBody.value(i))
            }
            Log.d(StringDecoder.a("", ""), "requestSubscriptionStateFromServer: send " +
                "url=https://billing.example/api/v4/user/subscription/info, params=$paramsBuilder")
        }

        val request = Request.Builder()
            .url(BillingSettings.subscriptionStateUrl)
            .post(formBody)
            .build()
        // A new client is built for every request.
        val okHttpClient = OkHttpClient.Builder().build()
        try {
            // execute() blocks the calling thread, and nothing here switches dispatcher, so the
            // caller's coroutine context decides which thread waits.
            val response = okHttpClient.newCall(request).execute()
            if (!response.isSuccessful) {
                if (AppSettings.isLoggingEnabled()) {
                    Log.d(StringDecoder.a("", ""), "requestSubscriptionStateFromServer: " +
                        "response.message=${response.message}")
                }
                callback(AlertHelper.SubscriptionState.ERROR)
                return
            }
            // The body can be read only once, so its text is kept here for both logging and
            // parsing.
            val responseValue = response.body?.string()
            if (AppSettings.isLoggingEnabled()) {
                Log.d(StringDecoder.a("", ""), "requestSubscriptionStateFromServer: " +
                    "responseValue=$responseValue")
            }
            if (responseValue.isNullOrEmpty()) {
                if (AppSettings.isLoggingEnabled()) {
                    Log.d(StringDecoder.a("", ""), "requestSubscriptionStateFromServer: " +
                        "response.body?.string()=$responseValue")
                }
                callback(AlertHelper.SubscriptionState.ERROR)
                return
            }
            val responseData = AlertHelper.decryptResponse(context, responseValue)
            if (AppSettings.isLoggingEnabled()) {
                Log.d(StringDecoder.a("", ""), "requestSubscriptionStateFromServer: " +
                    "responseData=$responseData")
            }
            // A reply that is not valid JSON throws here, and the catch block below turns that
            // into ERROR.
            val jsonObject = JSONObject(responseData)
            // A missing code field reads as -1, so only an explicit 200 carries on.
            val code = jsonObject.optInt(StringDecoder.a("", ""), -1)
            if (code != 200) {
                if (AppSettings.isLoggingEnabled()) {
                    Log.d(StringDecoder.a("", ""), "requestSubscriptionStateFromServer: code=$code")
                }
                callback(AlertHelper.SubscriptionState.ERROR)
                return
            }
            val innerObj = jsonObject.optJSONObject(StringDecoder.a("", ""))
            // If the inner object is missing, outerStatus is null, which is not 1 and so gives
            // ERROR.
            val outerStatus = innerObj?.optInt(StringDecoder.a("", ""), 0)
            if (AppSettings.isLoggingEnabled()) {
                Log.d(StringDecoder.a("", ""), "requestSubscriptionStateFromServer: status=$outerStatus")
            }
            if (outerStatus != 1) {
                callback(AlertHelper.SubscriptionState.ERROR)
                return
            }
            // Once the outer status is 1, an inner status of 1 means ACTIVE. Anything else,
            // including a missing field read as 0, means INACTIVE.
            val innerStatus = innerObj?.optInt(StringDecoder.a("", ""), 0)
            if (innerStatus == 1) {
                callback(AlertHelper.SubscriptionState.ACTIVE)
            } else {
                callback(AlertHelper.SubscriptionState.INACTIVE)
            }
        } catch (ex: Exception) {
            // Network failures, parse errors and decryption errors all end here as ERROR.
            if (AppSettings.isLoggingEnabled()) {
                Log.e(StringDecoder.a("", ""), "requestSubscriptionStateFromServer: exception=" +
                    "${ex.message}")
            }
            callback(AlertHelper.SubscriptionState.ERROR)
        }
    }
}
