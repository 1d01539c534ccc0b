package g.a.c.a;

/**
 * Stand-in for Flutter's method channel (not served here): calls pass through the engine's
 * Messenger.
 */
public class j {
    /** Answers Dart's calls on the channel. */
    public interface c {
        void k(i_2 call, d_2 result);
    }

    /** Takes the reply to one call. */
    public interface d_2 {
        void a(Object result);
    }

    private final Messenger messenger;
    private final String name;

    public j(Messenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void e(c handler) {
        messenger.setHandler(name, handler);
    }

    /** Sends a call to Dart. */
    public void c(String method, Object arguments) {
        messenger.send(new i_2(method, arguments));
    }
}
