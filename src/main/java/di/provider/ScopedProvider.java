package di.provider;

public interface ScopedProvider extends kn.a_2 {
}
