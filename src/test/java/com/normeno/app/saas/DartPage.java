package com.normeno.app.saas;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.idlefish.flutterboost.FlutterBoost;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import io.flutter.plugin.common.MethodChannel;
import standin.BackOffice;

/**
 * A Flutter page's Dart side, which doesn't run here, played by the tests: its calls on the
 * engine's method channels and its requests to the back office.
 */
final class DartPage {

    private DartPage() {
    }

    /** What the page gets back from a channel: the value, or the error's code. */
    static final class Reply implements MethodChannel.Result {
        volatile boolean answered;
        volatile Object value;
        volatile String error;

        @Override
        public void success(Object result) {
            value = result;
            answered = true;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            error = errorCode;
            answered = true;
        }

        @Override
        public void notImplemented() {
            error = "notImplemented";
            answered = true;
        }
    }

    /** The page's call on the engine's channel. */
    static Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        new MethodChannel(FlutterBoost.instance().engineProvider().getDartExecutor(), channel).invokeMethod(method, arguments, reply);
        return reply;
    }

    /** The page's request to the back office: the signed envelope posted to the path; the reply. */
    static JsonObject send(String path, String envelope) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(BackOffice.url() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(envelope.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }
}
