/*
 * Markwon plugin that styles chat Markdown: block quotes get their spans from QuoteSpanFactory,
 * and the theme sets heading sizes, block margin and heading break height.
 */
package torvimex.chat

import app.attrs.Dimens
import app.core3.AppContext
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.core.MarkwonTheme
import org.commonmark.node.BlockQuote

class ChatStyleConfig : AbstractMarkwonPlugin() {

    override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
        builder.setFactory(BlockQuote::class.java, QuoteSpanFactory())
    }


    override fun configureTheme(builder: MarkwonTheme.Builder) {
        // The default theme is applied first, so the settings below override it. The heading
        // multipliers run from level 1 to level 6.
        super.configureTheme(builder)
        // 标题样式配置
        builder
            .headingTextSizeMultipliers(floatArrayOf(1.5f, 1.3f, 1.17f, 1.0f, 0.83f, 0.67f)) // 各级标题字号
            .blockMargin(AppContext.appContext.resources.getDimensionPixelSize(Dimens.chartWidth))
            .headingBreakHeight(0)
            .build()
    }
}
