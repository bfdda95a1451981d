package app.iap.discountdialog

import c4.e_2
import c4.v_2
import m2.a_2
import m2.g_2
import m2.j_2
import n2.a4_2
import n2.p4_2
import n2.r3_2
import n2.v3_2
import n2.x0_2

/**
 * strokeWidth is used as the corner radius for both axes and halfLength as the notch circle
 * radius.
 */
class CrossMeasurePolicy(
    private val strokeWidth: Float,       // 모서리 반경
    private val halfLength: Float,        // 양쪽 홈의 반지름
    private val positionFraction: Float,  // 세로 축에서 홈 중심 위치 비율(0~1)
) : p4_2 {

    override fun a(size: Long, layoutDirection: v_2, density: e_2): r3_2 {
        // 전체 크기의 둥근 모서리 사각형
        val topLeft = x0_2.a()
        // size packs width in the high 32 bits and height in the low 32 bits, each as raw float
        // bits.
        val w = Float.fromBits((size shr 32).toInt())
        val h = Float.fromBits((size and 0xffffffffL).toInt())
        // 가로·세로 반경이 같은 모서리 반경 값
        val radiusBits = strokeWidth.toRawBits().toLong()
        v3_2.d(topLeft, j_2.d(0f, 0f, w, h, a_2((radiusBits and 0xffffffffL) or (radiusBits shl 32))))
        // For example, h = 200 and positionFraction = 0.5 give cy = 100; with halfLength 12 the
        // circle spans y 88 to 112.
        val cy = h * positionFraction  // 홈 중심의 y좌표

        // 왼쪽 가장자리에 걸친 원형 홈
        val bottomRight = x0_2.a()
        v3_2.a(
            bottomRight,
            g_2(
                left = -halfLength,
                top = cy - halfLength,
                right = halfLength,
                bottom = cy + halfLength
            )
        )
        // 오른쪽 가장자리에 걸친 원형 홈
        val topRight = x0_2.a()
        v3_2.a(
            topRight,
            g_2(
                left = w - halfLength,
                top = cy - halfLength,
                right = w + halfLength,
                bottom = cy + halfLength
            )
        )

        // 사각형에서 두 홈을 차례로 잘라낸 외곽선 반환
        val result = x0_2.a()
        result.n(topLeft, bottomRight, a4_2.a.a())
        // The second step takes the first result as input, so both notches end up in the outline.
        result.n(result, topRight, a4_2.a.a())
        return r3_2.a_2(result)
    }
}
