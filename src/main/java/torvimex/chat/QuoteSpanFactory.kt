package torvimex.chat

import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory
import io.noties.markwon.core.spans.BlockQuoteSpan

/** Spans of a quoted block in an answer of the health chat, drawn with the chat's markdown theme. */
class QuoteSpanFactory : SpanFactory {
    override fun getSpans(configuration: MarkwonConfiguration, props: RenderProps): Any =
        BlockQuoteSpan(configuration.theme())
}
