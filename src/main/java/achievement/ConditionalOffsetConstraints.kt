/*
 * Builds a constraint block in which the margin of one anchor depends on the offset factor. The
 * other two anchors attach to the parent with no margin, and then the size is set.
 */
package achievement

import c4.i_2
import g4.d0_2
import g4.h_2
import g4.p0_2
import g4.z_2

/**
 * 条件偏移约束
 *
 * 把元素的一个锚点连接到父容器的对应锚点，偏移因子为1.0f时边距为34dp，否则为15dp；
 * 另外两个锚点连接到父容器，并设置元素的尺寸。
 */
class ConditionalOffsetConstraints(
    /** 偏移因子，决定边距的大小 */
    private val offset: Float,
) : (h_2) -> Unit {

    /**
     * The margin check uses exact float equality: an offset of 1f gives a margin of 34f, while
     * 0.99f or 2f both give 15f.
     */
    override fun invoke(p1: h_2) {
        applyConditionalConstraints(p1)
    }

    /**
     * 应用条件偏移约束
     *
     * @param constrainAs 约束作用域
     */
    fun applyConditionalConstraints(constrainAs: h_2) {
        // 偏移因子为1.0f时边距34dp，否则15dp
        d0_2.a(
            constrainAs.f(),
            constrainAs.i().f(),
            i_2.g(if (offset == 1f) 34f else 15f),
            0.0f,
            4,
            null
        )
        // 另外两个锚点连接到父容器的对应锚点
        p0_2.a(constrainAs.j(), constrainAs.i().h(), 0.0f, 0.0f, 6, null)
        p0_2.a(constrainAs.h(), constrainAs.i().g(), 0.0f, 0.0f, 6, null)
        // 设置元素尺寸
        constrainAs.r(z_2.a.a())
    }
}
