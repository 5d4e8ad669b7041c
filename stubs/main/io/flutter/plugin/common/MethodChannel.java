// Stand-in for the Flutter embedding's MethodChannel (io.flutter.plugin.common): method calls over
// a BinaryMessenger. A call travels as the encoded list [method, arguments]; the reply as
// [value] (success) or [code, message, details] (error); no reply bytes mean "not implemented".
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * Calls and replies are encoded as lists with StandardMessageCodec, whereas Flutter's
 * MethodChannel uses StandardMethodCodec, which writes bare values with a status byte ahead of
 * each reply.
 */
public class MethodChannel {

    private final BinaryMessenger messenger;
    private final String name;
    private final StandardMessageCodec codec = StandardMessageCodec.INSTANCE;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Registers the handler that answers the calls arriving on this channel (null removes it). */
    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(ByteBuffer message, final BinaryMessenger.BinaryReply reply) {
                List<?> call = (List<?>) codec.decodeMessage(message);
                // An exception from the handler reaches the sender here; Flutter's MethodChannel
                // catches a RuntimeException and replies with an "error" envelope.
                handler.onMethodCall(new MethodCall((String) call.get(0), call.get(1)), new Result() {
                    private boolean replied;

                    @Override
                    public void success(Object result) {
                        send(Arrays.asList(result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        send(Arrays.asList(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        answer(null);
                    }

                    private void send(List<Object> envelope) {
                        answer(codec.encodeMessage(envelope));
                    }

                    private void answer(ByteBuffer bytes) {
                        if (replied) {
                            throw new IllegalStateException("Reply already submitted");
                        }
                        replied = true;
                        reply.reply(bytes);
                    }
                });
            }
        });
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    /** Sends a call on this channel; the answer, if any, goes to callback. */
    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, codec.encodeMessage(Arrays.asList(method, arguments)),
                callback == null ? null : new BinaryMessenger.BinaryReply() {
                    @Override
                    public void reply(ByteBuffer reply) {
                        if (reply == null) {
                            callback.notImplemented();
                            return;
                        }
                        List<?> envelope = (List<?>) codec.decodeMessage(reply);
                        if (envelope.size() == 1) {
                            callback.success(envelope.get(0));
                        } else {
                            callback.error((String) envelope.get(0), (String) envelope.get(1), envelope.get(2));
                        }
                    }
                });
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
