package app.store

import org.json.JSONArray
import org.json.JSONObject
import torvimex.chat.ChatMessage

/** Stores the messages of a conversation as one JSON text column (the typed-out text is not kept). */
class Converter {
    fun fromList(list: List<ChatMessage>?): String? = list?.let { messages ->
        JSONArray(messages.map { m ->
            JSONObject()
                .put("type", m.type)
                .put("messageId", m.messageId)
                .put("content", m.content)
                .put("replayType", m.replayType)
                .put("likeState", m.likeState)
                .put("question", m.question)
                .put("suggestQuestionList", JSONArray(m.suggestQuestionList))
                .put("isNewMessage", m.isNewMessage)
                .put("showTextLength", m.showTextLength)
        }).toString()
    }

    fun toList(text: String?): List<ChatMessage> {
        if (text == null) return emptyList()
        val array = JSONArray(text)
        return List(array.length()) { i ->
            val o = array.getJSONObject(i)
            val suggestions = o.optJSONArray("suggestQuestionList") ?: JSONArray()
            ChatMessage(
                type = o.optInt("type", 1),
                messageId = o.optString("messageId"),
                content = o.optString("content"),
                replayType = o.optInt("replayType"),
                likeState = o.optInt("likeState"),
                question = o.optString("question"),
                suggestQuestionList = List(suggestions.length()) { suggestions.getString(it) },
                isNewMessage = o.optBoolean("isNewMessage"),
                showTextLength = o.optInt("showTextLength"),
            )
        }
    }
}
