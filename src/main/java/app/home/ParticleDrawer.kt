/*
 * For each entry in the step list, derives an inset and a factor from the entry's progress. It
 * then hands f_2.p the canvas, a color value, an equal x/y offset, a size shrunk by twice the
 * inset on both axes and a corner value of half the shrunk height.
 */
package app.home

import l1.x1_2
import p2.f_2
import p2.g_2

class ParticleDrawer(
    private val stepList: x1_2<List<SpreadCircleData>>,
    private val radius: Float,
    private val color: Long
) : (g_2) -> Unit {
    fun drawParticles(canvas: g_2) {
        // canvas.d() packs two float bit patterns into one Long: the low 32 bits are read as
        // height here, and the high 32 bits are read as width further down.
        val canvasHeight = Float.fromBits((canvas.d() and 0xFFFFFFFFL).toInt())
        getStepList(stepList).forEachIndexed { _, it ->
            val progress = (it.progress.m() as Number).toFloat()
            // each ring shrinks its inset and fades out as its progress grows
            val radius = radius - progress * radius
            // The second argument is (1 - progress) * 0.4, so progress 0.25 gives 0.3 and progress
            // 1 gives 0.
            val color = n2.v1_2.k(
                color,
                (1 - progress) * 0.4f,
                0.0f,
                0.0f,
                0.0f,
                14,
                null
            )
            // The inset fills both halves, so the x and y offsets are equal; with radius 20 and
            // progress 0.25 the inset is 15 on each axis.
            val offset = m2.e_2.e(
                (radius.toRawBits().toLong() shl 32) or (radius.toRawBits().toLong() and 0xFFFFFFFFL)
            )
            val canvasWidth = Float.fromBits((canvas.d() shr 32).toInt())
            // Width minus twice the inset goes in the high half and height minus twice the inset
            // in the low half; a 200 by 60 canvas with inset 15 gives 170 by 30.
            val size = m2.k_2.d(
                ((canvasHeight - radius * 2f).toRawBits().toLong() and 0xFFFFFFFFL) or
                    ((canvasWidth - radius * 2f).toRawBits().toLong() shl 32)
            )
            // Half the shrunk height, 15 in that example, is written into both halves of the
            // corner value.
            val cornerRadius = (canvasHeight - radius * 2f) / 2f
            f_2.p(
                canvas,
                color,
                offset,
                size,
                m2.a_2.b(
                    (cornerRadius.toRawBits().toLong() shl 32) or
                        (cornerRadius.toRawBits().toLong() and 0xFFFFFFFFL)
                ),
                null,
                0.0f,
                null,
                0,
                240,
                null
            )
        }
    }

    override fun invoke(canvas: g_2) {
        drawParticles(canvas)
    }
}
