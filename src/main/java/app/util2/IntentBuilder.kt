/*
 * Builds an explicit Intent for a component class and copies key/value pairs into its extras,
 * choosing the putExtra overload from each value's runtime type. The top-level createIntent skips
 * the extras step when no pairs are given; the private putExtras walks the pairs in order and
 * throws IllegalArgumentException for types it can't store. The IntentBuilder object only forwards
 * to createIntent, in array, vararg and no-argument forms.
 */
package app.util2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * Create an intent for the given `ctx` and `clazz`,
 * optionally adding the given `params` as extras.
 * @param ctx the intent context
 * @param clazz the target component class
 * @param params the key-value pairs to put into the intent
 */
fun createIntent(ctx: Context, clazz: Class<*>, params: Array<Pair<String, Any?>>): Intent {
    val intent = Intent(ctx, clazz)
    if (params.isNotEmpty()) {
        intent.putExtras(params)
    }
    return intent
}

private fun Intent.putExtras(pairs: Array<Pair<String, Any?>>) {
    for (pair in pairs) {
        val value = pair.second
        // Branch order matters because when takes the first match: the boxed primitive and
        // CharSequence checks run before the catch-all Serializable branch.
        when (value) {
            // A bare null has no type, so it is cast to Serializable? to pick one putExtra
            // overload; the key is still stored, mapped to null.
            null -> this.putExtra(pair.first, null as Serializable?)
            is Int -> this.putExtra(pair.first, value as Int)
            is Long -> this.putExtra(pair.first, value as Long)
            is CharSequence -> this.putExtra(pair.first, value as CharSequence?)
            is String -> this.putExtra(pair.first, value as String?)
            is Float -> this.putExtra(pair.first, value as Float)
            is Double -> this.putExtra(pair.first, value as Double)
            is Char -> this.putExtra(pair.first, value as Char)
            is Short -> this.putExtra(pair.first, value as Short)
            is Boolean -> this.putExtra(pair.first, value as Boolean)
            // Only values that are not Serializable get here; Bundle is tested before Parcelable
            // because a Bundle is also Parcelable.
            !is Serializable -> if (value is Bundle) {
                this.putExtra(pair.first, value as Bundle?)
            } else if (value is Parcelable) {
                this.putExtra(pair.first, value as Parcelable?)
            } else if (value is Array<*>) {
                if (value.isArrayOf<CharSequence>()) {
                    this.putExtra(pair.first, value as Serializable?)
                } else if (value.isArrayOf<String>()) {
                    this.putExtra(pair.first, value as Serializable?)
                } else {
                    // Any other object array is rejected unless its element type is Parcelable.
                    if (!value.isArrayOf<Parcelable>())
                        throw IllegalArgumentException(
                            "Intent extra " + pair.first + " has wrong type " + value.javaClass.name
                        )
                    this.putExtra(pair.first, value as Serializable?)
                }
            } else if (value is IntArray) {
                this.putExtra(pair.first, value as IntArray?)
            } else if (value is LongArray) {
                this.putExtra(pair.first, value as LongArray?)
            } else if (value is FloatArray) {
                this.putExtra(pair.first, value as FloatArray?)
            } else if (value is DoubleArray) {
                this.putExtra(pair.first, value as DoubleArray?)
            } else if (value is CharArray) {
                this.putExtra(pair.first, value as CharArray?)
            } else if (value is ShortArray) {
                this.putExtra(pair.first, value as ShortArray?)
            } else {
                // Example: the pair ("k", Any()) is not Serializable, a Bundle, a Parcelable or
                // any array type, so it ends here and throws with k and java.lang.Object in the
                // message.
                if (value !is BooleanArray)
                    throw IllegalArgumentException(
                        "Intent extra " + pair.first + " has wrong type " + value.javaClass.name
                    )
                this.putExtra(pair.first, value as BooleanArray?)
            }
            else -> {
                // Remaining values are Serializable and are stored as such.
                this.putExtra(pair.first, value as Serializable?)
            }
        }
    }
}

/** The same builder, for the callers that reach it through an object. */
object IntentBuilder {
    /**
     * On the JVM a vararg parameter is an array, so this overload and the vararg one would share a
     * signature; the JvmName gives this one a separate name.
     */
    @JvmName("createIntentFromArray")
    fun createIntent(ctx: Context, clazz: Class<*>, params: Array<Pair<String, Any?>>): Intent =
        app.util2.createIntent(ctx, clazz, params)

    /**
     * The spread copies the varargs into a new array before forwarding.
     */
    fun createIntent(ctx: Context, clazz: Class<*>, vararg params: Pair<String, Any?>): Intent =
        app.util2.createIntent(ctx, clazz, arrayOf(*params))

    /**
     * An empty array makes createIntent skip the extras step.
     */
    fun create(ctx: Context, clazz: Class<*>): Intent = app.util2.createIntent(ctx, clazz, emptyArray())
}
