/*
 * Declares the top-level encoding contract: one method per primitive kind, structure entry points
 * that return a CompositeEncoder, and the serializers module the encoder exposes.
 */
package app.encoding

import config.SerializersModule
import kotlinx.serialization.descriptors.SerialDescriptor
import serialization.SerializationStrategy

interface Encoder {
    fun encodeDouble(value: Double)

    fun encodeByte(value: Byte)

    fun encodeLong(value: Long)

    /**
     * Default ignores index and opens a structure for the element's descriptor.
     */
    fun beginElement(descriptor: SerialDescriptor, index: Int): CompositeEncoder = beginStructure(descriptor)

    fun encodeShort(value: Short)

    fun encodeBoolean(value: Boolean)

    fun encodeFloat(value: Float)

    val serializersModule: SerializersModule

    fun encodeChar(value: Char)

    fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder

    fun encodeEnum(enumDescriptor: SerialDescriptor, index: Int)

    fun encodeInt(value: Int)

    fun encodeString(value: String)

    /**
     * Default hands control to the serializer, which calls back into this encoder.
     */
    fun <T : Any?> encodeSerializable(serializer: SerializationStrategy<T>, value: T) {
        serializer.serialize(this, value)
    }
}
