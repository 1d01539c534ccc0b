package g.a.c.a;

/**
 * Stand-in for Flutter's method call (not served here).
 */
public class i_2 {
    public final String a;
    public final Object arguments;

    public i_2(String method, Object arguments) {
        this.a = method;
        this.arguments = arguments;
    }
}
