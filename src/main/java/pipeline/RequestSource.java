/*
 * Supplies request headers and resolves a key string to a Reply.
 */
package pipeline;

import model.Reply;

import java.util.List;

public interface RequestSource {
    List getHeaders();
    Reply resolve(String key);
}
