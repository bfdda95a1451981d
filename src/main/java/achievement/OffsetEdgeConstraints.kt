/*
 * Places one anchor relative to another element's anchor instead of the parent, with a margin
 * scaled by the offset factor. Two other anchors pin to the parent, and then the size is set.
 */
package achievement

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2
import g4.z_2

/**
 * 偏移边缘约束
 *
 * 把元素的一个锚点以8dp乘以偏移因子的边距连接到指定引用的锚点，
 * 另外两个锚点连接到父容器，并设置元素的尺寸。
 */
class OffsetEdgeConstraints(
    /** 用于定位的引用 */
    private val anchor: i_2,
    /** 偏移因子，用于计算边距 */
    private val offset: Float
) : (h_2) -> Unit {

    /**
     * The margin is 8 times the offset: for example, 1.5f gives 12f and 0f gives 0f.
     */
    override fun invoke(p1: h_2) {
        applyOffsetEdgeConstraints(p1)
    }

    /**
     * 应用偏移边缘约束
     *
     * @param constrainAs 约束作用域
     */
    fun applyOffsetEdgeConstraints(constrainAs: h_2) {
        // 连接到引用的锚点，边距为8dp乘以偏移因子
        d0_2.a(constrainAs.f(), anchor.i(), c4.i_2.g(8 * offset), 0.0f, 4, null)
        // 另外两个锚点连接到父容器的对应锚点
        p0_2.a(constrainAs.j(), constrainAs.i().h(), 0.0f, 0.0f, 6, null)
        p0_2.a(constrainAs.h(), constrainAs.i().g(), 0.0f, 0.0f, 6, null)
        // 设置元素尺寸
        constrainAs.r(z_2.a.a())
    }
}
