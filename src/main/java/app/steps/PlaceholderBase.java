package app.steps;

public abstract class PlaceholderBase {
}
