/*
 * Derives an index from target through calcPivotIndex, then calls listState.a with that index and
 * Int.MAX_VALUE iterations.
 */
package app.iap.discountdialog

import w9.b_2
import w9.i_2

suspend fun ScrollAnimation(listState: b_2, target: i_2) {
    val index = calcPivotIndex(items = target)
    // 끝없이 반복 재생
    listState.a(
        index,
        iterations = Int.MAX_VALUE
    )
}
