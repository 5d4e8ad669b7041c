// Stand-in for the Flutter embedding's BinaryMessenger (io.flutter.plugin.common): the byte channel
// between the platform side and Dart. Here both ends live in this process (see DartExecutor).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {

    /** Sends a message on a channel; the reply (null when nobody handles the channel) goes to callback. */
    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** Sets (or, with null, clears) the handler of a channel. A later handler replaces an earlier one. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
