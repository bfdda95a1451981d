package app.callbacks;

public interface ValueMapper {
    Object apply(Object item);
}
