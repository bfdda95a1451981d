package torvimex.chat

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Client of the service that answers the health chat's questions. It posts the question with the
 * conversation so far and reads back the answer (markdown) and follow-up questions:
 * POST {baseUrl}v1/chat/ask {"question", "history": [{"role", "content"}]} -> {"answer", "suggestions"}.
 */
object AiDoctorClient {
    /**
     * Where the answering service is. The product's host is not known: the default is a placeholder;
     * the property `stepcounter.ai.url` (or this setting) points it at the stand-in in stubs/.
     */
    @Volatile
    var baseUrl: String = System.getProperty("stepcounter.ai.url") ?: "https://ai.service.example/"

    private val http = OkHttpClient.Builder().callTimeout(60, TimeUnit.SECONDS).build()

    /** Blocks until the answer to [question] comes; throws IOException when none does. */
    fun ask(question: String, history: List<ChatMessage>): ChatMessage {
        val turns = JSONArray()
        history.filter { (it.type == 1 || it.type == 2) && it.content.isNotEmpty() }.forEach {
            turns.put(JSONObject().put("role", if (it.type == 1) "user" else "assistant").put("content", it.content))
        }
        val body = JSONObject().put("question", question).put("history", turns).toString()
        val request = Request.Builder()
            .url(baseUrl.trimEnd('/') + "/v1/chat/ask")
            .post(body.toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        http.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("answering service: HTTP ${response.code}")
            val json = JSONObject(response.body!!.string())
            val suggestions = json.optJSONArray("suggestions") ?: JSONArray()
            return ChatMessage(
                type = 2,
                content = json.getString("answer"),
                question = question,
                suggestQuestionList = List(suggestions.length()) { suggestions.getString(it) },
                isNewMessage = true,
            )
        }
    }
}
