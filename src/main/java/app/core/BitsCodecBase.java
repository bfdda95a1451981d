/*
 * Empty abstract base that only inherits BitsCodecSupport and adds no members.
 */
package app.core;

public abstract class BitsCodecBase extends BitsCodecSupport {
}
