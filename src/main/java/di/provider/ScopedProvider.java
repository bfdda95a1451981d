/*
 * Provider subtype with no members of its own; InstanceProvider is the implementation shown.
 */
package di.provider;

import javax.inject.Provider;

public interface ScopedProvider extends Provider {
}
