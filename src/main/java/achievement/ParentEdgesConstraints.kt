/*
 * A stateless singleton that attaches three anchors of the element to the matching parent anchors
 * with zero margins and then sets the size. No margin is computed.
 */
package achievement

import g4.d0_2
import g4.h_2
import g4.p0_2
import g4.z_2

/**
 * 父容器边缘约束
 *
 * 把元素的三个锚点分别连接到父容器的对应锚点，并设置元素的尺寸。
 */
object ParentEdgesConstraints : (h_2) -> Unit {

    override fun invoke(p1: h_2) {
        applyParentConstraints(p1)
    }

    /**
     * 应用父容器边缘约束
     *
     * @param constrainAs 约束作用域
     */
    fun applyParentConstraints(constrainAs: h_2) {
        // 三个锚点各自连接到父容器的对应锚点，不带边距
        d0_2.a(constrainAs.k(), constrainAs.i().i(), 0.0f, 0.0f, 6, null)
        p0_2.a(constrainAs.j(), constrainAs.i().h(), 0.0f, 0.0f, 6, null)
        p0_2.a(constrainAs.h(), constrainAs.i().g(), 0.0f, 0.0f, 6, null)
        // 设置元素尺寸
        constrainAs.r(z_2.a.a())
    }
}
