package g.a.c.a;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Flutter's binary messenger (not served here). The host's part plays Dart: call
 * delivers a method call to the handler set for a channel, and sentToDart keeps each call that a
 * channel sends to Dart.
 */
public class Messenger {
    /** Keeps the reply to one call, if any came. */
    public static class Reply implements j.d_2 {
        public boolean replied;
        public Object value;

        @Override
        public void a(Object result) {
            replied = true;
            value = result;
        }
    }

    private final Map<String, j.c> handlers = new HashMap<>();
    public final List<i_2> sentToDart = new ArrayList<>();

    void setHandler(String channel, j.c handler) {
        handlers.put(channel, handler);
    }

    void send(i_2 call) {
        sentToDart.add(call);
    }

    public Reply call(String channel, String method) {
        Reply reply = new Reply();
        handlers.get(channel).k(new i_2(method, null), reply);
        return reply;
    }
}
