/*
 * Adds instance checks and simple and qualified names to a Classifier that is also Annotated.
 */
package app.reflect;

public interface ClassRef extends Classifier, Annotated {
    boolean isInstance(Object value);

    String getSimpleName();

    String getQualifiedName();

    @Override
    int hashCode();
}
