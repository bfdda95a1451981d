package torvimex.chat

import app.attrs.Dimens
import app.core3.AppContext
import nm.a_2
import nm.l_2

class ChatStyleConfig : a_2() {

    override fun d(builder: l_2.b_2) {
        builder.c(QuoteSpanFactory())
    }


    override fun i(builder: om.c.a_2) {
        super.i(builder)
        // 标题样式配置
        builder
            .E(*floatArrayOf(1.5f, 1.3f, 1.17f, 1.0f, 0.83f, 0.67f)) // 各级标题字号
            .B(AppContext.appContext.resources.getDimensionPixelSize(Dimens.chartWidth))
            .D(0)
            .z()
    }
}
