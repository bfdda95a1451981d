/*
 * A singleton that gives one anchor a fixed 34f margin to the parent, like the conditional variant
 * when the offset is 1f. Two other anchors pin to the parent with zero margin.
 */
package achievement

import c4.i_2
import g4.d0_2
import g4.h_2
import g4.p0_2
import g4.z_2

/**
 * 顶部偏移约束
 *
 * 把元素的一个锚点以34dp的边距连接到父容器的对应锚点，
 * 另外两个锚点不带边距连接到父容器，并设置元素的尺寸。
 */
object TopOffsetConstraints : (h_2) -> Unit {

    override fun invoke(p1: h_2) {
        applyTopOffsetConstraints(p1)
    }

    /**
     * 应用顶部偏移约束
     *
     * @param constrainAs 约束作用域
     */
    fun applyTopOffsetConstraints(constrainAs: h_2) {
        // 以34dp的边距连接到父容器的对应锚点
        d0_2.a(constrainAs.f(), constrainAs.i().f(), i_2.g(34f), 0.0f, 4, null)
        // 另外两个锚点连接到父容器的对应锚点
        p0_2.a(constrainAs.j(), constrainAs.i().h(), 0.0f, 0.0f, 6, null)
        p0_2.a(constrainAs.h(), constrainAs.i().g(), 0.0f, 0.0f, 6, null)
        // 设置元素尺寸
        constrainAs.r(z_2.a.a())
    }
}
