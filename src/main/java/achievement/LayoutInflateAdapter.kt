/*
 * Exposes the generated binding's inflate as a three-argument function value, so this singleton
 * can be passed wherever an inflater, parent and attach-flag factory is expected.
 */
package achievement

import android.view.LayoutInflater
import android.view.ViewGroup
import stepcounter.steptracker.pedometer.calorie.databinding.WidgetPlayerLayoutBinding

/**
 * 布局加载器
 *
 * 通过WidgetPlayerLayoutBinding.inflate创建绑定对象。
 */
object LayoutInflateAdapter : (LayoutInflater, ViewGroup?, Boolean) -> WidgetPlayerLayoutBinding {

    override fun invoke(p1: LayoutInflater, p2: ViewGroup?, p3: Boolean): WidgetPlayerLayoutBinding {
        return inflateLayout(p1, p2, p3)
    }

    /**
     * 加载布局
     *
     * @param inflater 布局加载器
     * @param root 父视图组
     * @param attachToRoot 是否附加到父视图组
     * @return 加载后的绑定对象
     */
    fun inflateLayout(
        inflater: LayoutInflater,
        root: ViewGroup?,
        attachToRoot: Boolean
    ): WidgetPlayerLayoutBinding {
        // The arguments are forwarded as they are, so only attachToRoot decides whether the
        // inflated root is attached to root.
        return WidgetPlayerLayoutBinding.inflate(
            inflater,
            root,
            attachToRoot
        )
    }
}
