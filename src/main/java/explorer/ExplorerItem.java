/*
 * Describes an item that ExplorerDataLoader fills: its name is the lookup key, and its type
 * selects text or image resolution.
 */
package explorer;

public interface ExplorerItem {
    void setValue(String value);

    ItemType getType();

    String getName();

    enum ItemType {
        T_IMG,
        T_TXT
    }
}
