/*
 * Turns an input string into a signature string.
 */
package network.api;

public interface Signer {
    String sign(String input);
}
