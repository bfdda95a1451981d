/*
 * Turns a helper call into a one-argument callback: each invocation passes the given scope, along
 * with the stored list and map, to the helper's j method.
 */
package achievement

import d3.z0_2
import g4.k0_2

/**
 * 放置回调
 *
 * 把放置作用域连同项目列表和映射交给布局辅助对象，由它完成放置。
 */
class ItemBinderAction(
    /** 布局辅助对象 */
    private val columnHelper: k0_2,
    /** 项目列表 */
    private val list: List<Any>,
    /** 键值映射数据 */
    private val map: Map<Any, Any?>,
) : (z0_2.a_2) -> Unit {

    override fun invoke(p1: z0_2.a_2) {
        applyItem(p1)
    }

    /**
     * 在给定的放置作用域中放置项目
     *
     * @param ref 放置作用域
     */
    fun applyItem(ref: z0_2.a_2) {
        columnHelper.j(ref, list, map)
    }
}
