/*
 * Paints text with a shader built from a brush at the text's size. The size lives in snapshot
 * state, and the shader is derived state, so it is rebuilt only when the size changes. While the
 * size is unspecified or empty the shader is null, which clears the paint's shader.
 */
package text.span

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import l1.derivedStateOf
import l1.mutableStateOf
import m2.Size
import n2.ShaderBrush
import x3.applyAlpha

class ShaderSpan(val brush: ShaderBrush, private val alpha: Float) : CharacterStyle(), UpdateAppearance {

    var size: Size
        get() = sizeState.value
        set(value) {
            sizeState.value = value
        }

    private val sizeState =
        mutableStateOf(Size.Unspecified)

    private val shaderState =
        derivedStateOf {
            if (size == Size.Unspecified ||
                size.isEmpty()
            ) {
                null
            } else {
                brush.createShader(size)
            }
        }

    /**
     * Runs on every draw pass; the alpha is applied first, then the cached shader replaces any
     * shader already on the paint.
     */
    override fun updateDrawState(paint: TextPaint) {
        val shader = shaderState.value
        paint.applyAlpha(alpha)
        paint.shader = shader
    }
}
