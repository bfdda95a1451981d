/*
 * Funnels every primitive encode call into one abstract encodeValue hook, so a concrete encoder
 * only implements encodeValue and shouldEncodeElement. Each element method first asks
 * shouldEncodeElement whether the field at that index should be written, then delegates to the
 * matching primitive method. Structures reuse this same encoder, because beginStructure returns
 * this and endStructure does nothing.
 */
package app.encoding

import kotlinx.serialization.descriptors.SerialDescriptor
import serialization.SerializationStrategy

abstract class AbstractEncoder : Encoder, CompositeEncoder {
    override fun encodeDouble(value: Double) {
        encodeValue(value)
    }

    override fun encodeByte(value: Byte) {
        encodeValue(value)
    }
    /**
     * Nothing to close, because beginStructure hands back this same encoder rather than a nested
     * one.
     */
    override fun endStructure(descriptor: SerialDescriptor) {
    }

    /**
     * Final, so subclasses cannot skip the shouldEncodeElement filter; when it returns false the
     * value is dropped without any output.
     */
    final override fun encodeStringElement(descriptor: SerialDescriptor, index: Int, value: String) {
        if (shouldEncodeElement(descriptor, index)) encodeString(value)
    }

    final override fun encodeShortElement(descriptor: SerialDescriptor, index: Int, value: Short) {
        if (shouldEncodeElement(descriptor, index)) encodeShort(value)
    }

    override fun encodeLong(value: Long) = encodeValue(value)

    /**
     * The index is ignored; the nested element goes through beginStructure, so by default its
     * fields reach the same encodeValue sink.
     */
    override fun beginElement(descriptor: SerialDescriptor, index: Int): CompositeEncoder {
        return beginStructure(descriptor)
    }

    final override fun encodeLongElement(descriptor: SerialDescriptor, index: Int, value: Long) {
        if (shouldEncodeElement(descriptor, index)) encodeLong(value)
    }
    override fun encodeShort(value: Short) = encodeValue(value)

    override fun encodeBoolean(value: Boolean) = encodeValue(value)

    final override fun encodeIntElement(descriptor: SerialDescriptor, index: Int, value: Int) {
        if (shouldEncodeElement(descriptor, index)) encodeInt(value)
    }

    /**
     * Not final, unlike the primitive element methods, so subclasses may change how nested
     * serializable elements are filtered or written.
     */
    override fun <T : Any?> encodeSerializableElement(descriptor: SerialDescriptor,index: Int, serializer: SerializationStrategy<T>, value: T) {
        if (shouldEncodeElement(descriptor, index)) encodeSerializable(serializer, value)
    }

    final override fun encodeBooleanElement(
        descriptor: SerialDescriptor,
        index: Int,
        value: Boolean
    ) {
        if (shouldEncodeElement(descriptor, index)) encodeBoolean(value)
    }
    override fun encodeFloat(value: Float) = encodeValue(value)

    final override fun encodeDoubleElement(
        descriptor: SerialDescriptor,
        index: Int,
        value: Double
    ) {
        if (shouldEncodeElement(descriptor, index)) encodeDouble(value)
    }
    override fun encodeChar(value: Char) = encodeValue(value)

    override fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder = this

    /**
     * Enums are written as their index boxed as Int, so the third constant reaches encodeValue as
     * 2.
     */
    override fun encodeEnum(enumDescriptor: SerialDescriptor, index: Int) =
        encodeValue(index)

    final override fun encodeCharElement(descriptor: SerialDescriptor,index: Int,value: Char) {
        if (shouldEncodeElement(descriptor, index)) encodeChar(value)
    }
    override fun encodeInt(value: Int) = encodeValue(value)

    final override fun encodeByteElement(descriptor: SerialDescriptor, index: Int, value: Byte) {
        if (shouldEncodeElement(descriptor, index)) encodeByte(value)
    }
    override fun encodeString(value: String) = encodeValue(value)

    final override fun encodeFloatElement(descriptor: SerialDescriptor, index: Int, value: Float) {
        if (shouldEncodeElement(descriptor, index)) encodeFloat(value)
    }

    /**
     * The serializer drives the work by calling back into this encoder's primitive and structure
     * methods.
     */
    override fun <T : Any?> encodeSerializable(serializer: SerializationStrategy<T>, value: T) {
        serializer.serialize(this, value)
    }

    /**
     * Single sink for all primitive values, which arrive boxed as Any.
     */
    abstract fun encodeValue(value: Any)

    /**
     * Returning false skips the element at index of descriptor; every element method calls this
     * before delegating.
     */
    abstract fun shouldEncodeElement(descriptor: SerialDescriptor, index: Int): Boolean
}
