package app.reflect;

/** Marks what can be the classifier of a type: a class or a type parameter. */
public interface Classifier {
}
