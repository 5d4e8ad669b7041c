/*
 * Drives the in-app update check under Robolectric. A test signs in, sends the connectivity
 * broadcast, waits for the update dialog and presses its confirm button. It then checks the
 * install intent the main activity starts and the package written to the cache folder.
 * BackOffice's JSON state holds the version list, so a test edits versions[1] before or between
 * checks to change what is offered: its download address, its forced flag or its version code.
 */
package com.normeno.app.saas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.normeno.app.saas.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import standin.BackOffice;

/**
 * The version check the main screen makes once the network is there: a newer version of the
 * stand-in's data offers the update, whose package is downloaded and handed to the installer.
 */
public class UpdateTest extends AppTestBase {

    /** The system reports the network, as it does to every receiver of the connectivity action. */
    static void networkConnects() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    static Dialog updateDialog() {
        // Both conditions are needed. After a dismiss, as in the forced-update test, the latest
        // dialog is still non-null but no longer showing, so a null check alone would return the
        // old one.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Each test's app has folders of its own, but the file provider keeps those of the first it served. */
    @Before
    public void providerForgetsFolders() {
        // sCache maps each provider authority to path rules built from the app's folders on first
        // use. Emptying it makes the next URI be built against this test's cache folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = signIn("clerk01").get();
        networkConnects();

        Dialog dialog = updateDialog();
        // The description comes from the newest version. The cancel button is visible because that
        // version is not forced; the last test sets forceUpdate and expects the button gone.
        assertEquals("1.新增货位盘点 \n 2.修复已知问题",
                ((TextView) dialog.findViewById(R.id.dialog_update_notice_tv_desc)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        dialog.findViewById(R.id.btn_ensure).performClick();

        // Confirming leads to a VIEW intent of the package MIME type, whose data is a content URI
        // under the app's file provider authority. The cached saas.apk must equal the served
        // package byte for byte.
        Intent install = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.normeno.app.saas.fileprovider", install.getData().getAuthority());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/saas-1.1.apk")),
                Files.readAllBytes(new File(main.getCacheDir(), "saas.apk").toPath()));
        assertEquals("100.0%", ((TextView) dialog.findViewById(R.id.tv_progress)).getText().toString());
    }

    /** A server that answers one download with no length: the bytes, then it hangs up. */
    static String answerOnce(byte[] body) throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 1 covers the single download.
        // The socket is bound before the thread starts, so the returned address already accepts
        // connections.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (ServerSocket listening = server; Socket client = listening.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                // Reads the request head up to the blank line that ends it, so the answer is
                // written only after the client has finished sending.
                while (!request.readLine().isEmpty()) {
                    // the request's head
                }
                OutputStream out = client.getOutputStream();
                // There is no Content-Length header, so the client learns where the body ends only
                // when try-with-resources closes the socket after the write.
                out.write(("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n").getBytes());
                out.write(body);
            } catch (IOException e) {
                // the app went away
            }
        }).start();
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getLocalPort() + "/saas.apk";
    }

    @Test
    public void aPackageOfUnknownLengthIsInstalled() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] apk = Files.readAllBytes(Paths.get("stubs/server/files/saas-1.1.apk"));
        // Points the newest version at the one-shot server before sign-in, so the check started by
        // networkConnects hands out that address.
        BackOffice.state().getAsJsonArray("versions").get(1).getAsJsonObject()
                .addProperty("downloadUrl", answerOnce(apk));
        MainActivity main = signIn("clerk01").get();
        networkConnects();
        updateDialog().findViewById(R.id.btn_ensure).performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted(main).getAction());
        assertArrayEquals(apk, Files.readAllBytes(new File(main.getCacheDir(), "saas.apk").toPath()));
    }

    @Test
    public void forcedUpdateCannotBeCancelledAndTheSameVersionShowsNothing() {
        JsonObject newest = BackOffice.state().getAsJsonArray("versions").get(1).getAsJsonObject();
        newest.addProperty("forceUpdate", true);
        signIn("clerk01");
        networkConnects();
        assertEquals(View.GONE, updateDialog().findViewById(R.id.btn_cancel).getVisibility());
        // Dismissed so that the last assertion can tell a new dialog, which would become the
        // latest and show, from this one.
        updateDialog().dismiss();

        // versionCode 1 is this test's same-version case: the check must run and show nothing.
        newest.addProperty("versionCode", 1);
        // A fresh MainActivity, built directly rather than through signIn, makes its own check on
        // the next broadcast.
        MainActivity same = Robolectric.buildActivity(MainActivity.class).setup().get();
        networkConnects();
        // hasCheckUpdate is read by reflection to know the check has finished before asserting
        // that no dialog came of it.
        until(() -> ReflectionHelpers.<Boolean>getField(same, "hasCheckUpdate"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
