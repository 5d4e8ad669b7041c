// Stand-in for the Tencent TRTC SDK's TRTCCloud (com.tencent.trtc). The video service can't be had:
// this records the room, preview, mute and audio-route state the app sets and answers as a room with
// only the local user in it would (a local loopback): onEnterRoom(elapsed ms) after enterRoom and
// onExitRoom(0) after exitRoom, posted to the main thread like the SDK's callbacks. The other
// device of a call is played by remoteUserEnters / remoteUserLeaves / remoteCustomCmd, which report
// as the service does when that device joins, leaves or sends a message.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

public class TRTCCloud {

    private static TRTCCloud sharedInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams roomParams;
    private TXCloudVideoView localPreviewView;
    private boolean frontCamera;
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private boolean localVideoMuted;
    private boolean localAudioMuted;
    private int audioRoute = TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER;

    private TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new TRTCCloud();
        }
        return sharedInstance;
    }

    public static synchronized void destroySharedInstance() {
        if (sharedInstance != null) {
            sharedInstance.listener = null;
            sharedInstance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        roomParams = params;
        final long start = SystemClock.elapsedRealtime();
        post(l -> l.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start)));
    }

    public void exitRoom() {
        if (roomParams == null) {
            return;
        }
        roomParams = null;
        remoteViews.clear();
        post(l -> l.onExitRoom(0));
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        this.localPreviewView = view;
    }

    public void stopLocalPreview() {
        localPreviewView = null;
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void stopAllRemoteView() {
        remoteViews.clear();
    }

    public void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void setAudioRoute(int route) {
        audioRoute = route;
    }

    /** Returns false outside a room; in the loopback room there is no one to receive it. */
    public boolean sendCustomCmdMsg(int cmdID, byte[] data, boolean reliable, boolean ordered) {
        return roomParams != null;
    }

    /** The other device joins the room (the service's onRemoteUserEnterRoom). */
    public void remoteUserEnters(final String userId) {
        report(l -> l.onRemoteUserEnterRoom(userId));
    }

    /** The other device leaves the room (reason 0: it left on its own). */
    public void remoteUserLeaves(final String userId, final int reason) {
        report(l -> l.onRemoteUserLeaveRoom(userId, reason));
    }

    /** The other device sends a custom message. */
    public void remoteCustomCmd(final String userId, final int cmdID, final byte[] message) {
        report(l -> l.onRecvCustomCmdMsg(userId, cmdID, 0, message));
    }

    private interface Report {
        void to(TRTCCloudListener listener);
    }

    /** What the other device does reaches the listener only while the local user is in the room. */
    private void report(final Report report) {
        if (roomParams != null) {
            post(report);
        }
    }

    /** Tells the listener on the main thread, as the SDK's callbacks come. */
    private void post(final Report report) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TRTCCloudListener l = listener;
                if (l != null) {
                    report.to(l);
                }
            }
        });
    }

    /** The views the app showed each remote user's video in. */
    public Map<String, TXCloudVideoView> getRemoteViews() {
        return remoteViews;
    }

    // The recorded state, for whoever checks what the app asked of the room.

    public boolean isInRoom() {
        return roomParams != null;
    }

    public TXCloudVideoView getLocalPreviewView() {
        return localPreviewView;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public int getAudioRoute() {
        return audioRoute;
    }
}
