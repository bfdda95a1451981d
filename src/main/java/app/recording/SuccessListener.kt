/*
 * Adapts a Kotlin lambda to the Play services Tasks success-listener interface.
 */
package app.recording

import com.google.android.gms.tasks.OnSuccessListener

internal class SuccessListener(private val callback: (Any?) -> Unit) : OnSuccessListener<Any?> {
	override fun onSuccess(result: Any?) {
		callback(result)
	}
}
