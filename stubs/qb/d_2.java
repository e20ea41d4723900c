// Stand-in for OkGo 3's Response (see gb.a_2): a() = body, c() = getException.
package qb;

public class d_2<T> {
    private final T body;
    private final Throwable exception;

    public d_2(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T a() {
        return body;
    }

    public Throwable c() {
        return exception;
    }
}
