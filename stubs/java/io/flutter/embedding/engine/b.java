package io.flutter.embedding.engine;

import g.a.c.a.Messenger;

/**
 * Stand-in for the Flutter engine (not served here): only its messenger, the link between Dart and
 * the channels.
 */
public class b {
    private final Messenger messenger = new Messenger();

    public Messenger h() {
        return messenger;
    }
}
