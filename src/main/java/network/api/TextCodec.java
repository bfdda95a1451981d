/*
 * Pair of string transforms, encode and decode, passed to JsonParser.parse.
 */
package network.api;

public interface TextCodec {
    String encode(String input);

    String decode(String input);
}
