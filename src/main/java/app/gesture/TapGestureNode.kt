/*
 * Turns a pointer gesture into a call to onTap, which is handled in a suspending pointer-input
 * block that M0 and T forward to. A gesture starts with a down event from one of two accepted
 * pointer types. Later events of that same pointer are then watched until the pointer is gone, a
 * time limit is reached, a stop condition holds, or the trigger fires onTap. The pressed flag,
 * which E0 updates, decides which pass is read and whether the focus-package call runs before
 * onTap.
 */
package app.gesture

import androidx.compose.foundation.text.handwriting.a_2
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import layout.a2_2
import layout.l_2
import layout.n_2
import l2.d_2
import l2.p_2
import m2.e_2
import q0.k0_2
import q0.l0_2
import q0.q_2
import z2.c0_2
import z2.r0_2
import z2.r_2
import z2.t_2
import z2.w0_2
import z2.y0_2

open class TapGestureNode(
    var onTap: (() -> Unit)
) : n_2(), a2_2, d_2, p_2 {

    private var pressed = false

    /**
     * Both overrides forward to pointerInputDelegate, so the node's pointer events reach the
     * handler built below.
     */
    override fun M0() {
        pointerInputDelegate.M0()
    }

    override fun T(pointerEvent: r_2, pass: t_2, bounds: Long) {
        pointerInputDelegate.T(pointerEvent, pass, bounds)
    }

    override val w0: Long
        get() = a_2.a().a(l_2.k(this))

    override fun E0(focusState: l2.q_2) {
        pressed = focusState.a()
    }

    /**
     * Each gesture runs the block passed to q_2.d once, and return@d ends that gesture.
     */
    private val pointerInputDelegate: y0_2 = a2(w0_2.a(PointerInputEventHandler {
        q_2.d(this) {
            val down = k0_2.e(this, true, t_2.Initial)
            // Only two pointer types start a gesture
            if (!r0_2.g(down.n(), r0_2.a.c()) && !r0_2.g(down.n(), r0_2.a.a())) {
                return@d
            }

            // Position and size are packed as two 32-bit halves
            val size = this.a()
            // For example, a down.h() of 0x42C8000043480000 unpacks to x = 100f from the high half
            // and y = 200f from the low half.
            val downX = Float.fromBits((down.h() shr 32).toInt())
            val downY = Float.fromBits((down.h() and 0xffffffffL).toInt())
            // The size halves are compared as integers: with a width of 300, an x of 299.5 is
            // inside and an x of 300 is not.
            val inBounds = downX >= 0f && downX < (size shr 32).toInt() &&
                downY >= 0f && downY < (size and 0xffffffffL).toInt()

            // An unpressed node whose down lands outside its bounds reads the Main pass; every
            // other case reads Initial.
            val pass = if (!pressed && !inBounds) t_2.Main else t_2.Initial
            var event = d1(pass)
            while (true) {
                // A change keeps the gesture going only if it has the down's id, it.p() is false
                // and it.i() is true.
                val change = event.c().firstOrNull { !it.p() && c0_2.b(it.f(), down.f()) && it.i() }
                // With a limit of 500 from viewConfiguration.c(), a change 400 after the down
                // continues and one 500 after it ends the gesture.
                if (change == null || change.o() - down.o() >= viewConfiguration.c() || l0_2.b(event)) {
                    return@d
                }
                // onTap fires on the first matching change whose e_2 value, taken against the down
                // position, exceeds viewConfiguration.d(); change.a() then runs on that change.
                if (e_2.k(e_2.p(change.h(), down.h())) > viewConfiguration.d()) {
                    if (!pressed) {
                        androidx.compose.ui.focus.p_2.a(this@TapGestureNode)
                    }

                    onTap()

                    change.a()
                    break
                }
                event = d1(pass)
            }

            // Consume the remaining events of this pointer until it is released
            while (true) {
                // This loop reads the Initial pass no matter which pass was chosen above.
                val nextEvent = d1(t_2.Initial)
                val change = nextEvent.c().firstOrNull { !it.p() && c0_2.b(it.f(), down.f()) && it.i() }
                    ?: return@d
                change.a()
            }
        }
    }))
}
