/*
 * Plays a video call from the web page's app_trtc link to its end. call() signs in, follows the
 * link, checks the room values carried in the started intent and builds the call screen from that
 * intent. The shared TRTCCloud instance is read for room state, and it is also used to play the
 * other side entering, sending a command and leaving. Results reach the page as javascript: URLs
 * loaded into its WebView, which pageTold reads. The ChatManager singleton is reset before each
 * test because it lives on between tests in the same JVM, and a call left over would make the app
 * refuse a new one.
 */
package com.normeno.app.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.normeno.app.saas.browser.BrowserActivity;
import com.normeno.app.saas.ui.activity.trtc.ChatActivity;
import com.normeno.app.saas.ui.activity.trtc.TRTCExtras;
import com.normeno.app.saas.widget.trtc.ChatManager;
import com.normeno.app.saas.widget.trtc.ChatService;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/**
 * The video consultation a web page starts with its app_trtc link: the room is entered, the other
 * side joins (played through the video service's stand-in), the call's controls, hanging up, and
 * the floating window.
 */
public class VideoCallTest extends AppTestBase {

    /**
     * Set by each call(), so after a second call() pageTold reads the newer page.
     */
    static BrowserActivity page;

    /** A new process: no call left from before. */
    @Before
    public void noCall() {
        ChatManager.Companion.getINSTANCE().getValue().reset();
    }

    /** The page starts a call; the call screen it opens. */
    static ChatActivity call() {
        page = BrowserTest.shop(signIn("store01").get());
        // follow returns true when the app takes the link itself. The query's userid, roomid and
        // usersig reappear in the TRTCExtras parcel, with roomid parsed to the int 8001.
        assertTrue(BrowserTest.follow(page, "protocol://action/app_trtc?userid=store1001&roomid=8001&usersig=sig-8001"));
        Intent intent = shadowOf(page).getNextStartedActivity();
        TRTCExtras extras = intent.getParcelableExtra("data");
        assertEquals("store1001", extras.getUserId());
        assertEquals(8001, extras.getRoomId());
        assertEquals("sig-8001", extras.getUserSig());
        // setup() runs create, start and resume, and the idle that follows runs posted work, so
        // the room has been entered before callers assert on it.
        ChatActivity call = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return call;
    }

    /**
     * The same shared instance the call screen works with, so tests read its state and drive the
     * remote user through it.
     */
    static TRTCCloud room() {
        return TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * The app reports a call's end to the page as a javascript: URL, which is read here as the
     * last one loaded.
     */
    static String pageTold() {
        return shadowOf(BrowserTest.webView(page)).getLastLoadedUrl();
    }

    @Test
    public void callRunsFromWaitingToHangingUp() {
        ChatActivity call = call();
        // Before anyone joins: the screen is in the room, the local preview is on mMineVideo, the
        // button shows the waiting label and the timer is hidden.
        assertTrue(room().isInRoom());
        assertSame(call.findViewById(R.id.mMineVideo), room().getLocalPreviewView());
        assertEquals("取消", text(call, R.id.mCancelTv));
        assertFalse(call.findViewById(R.id.mTimeTv).isShown());

        // Once the remote user enters, the label changes and that user's video goes to mOtherVideo
        // at full width. The timer counts in mm:ss, so one second reads 00:01.
        room().remoteUserEnters("doctor01");
        until(() -> "挂断".equals(text(call, R.id.mCancelTv)));
        assertSame(call.findViewById(R.id.mOtherVideo), room().getRemoteViews().get("doctor01"));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, call.findViewById(R.id.mOtherVideo).getLayoutParams().width);
        waitFor(Duration.ofSeconds(1));
        assertEquals("00:01", text(call, R.id.mTimeTv));

        // the page asks for a call in another room meanwhile: the user is told to end this one
        assertTrue(BrowserTest.follow(page, "protocol://action/app_trtc?userid=store1001&roomid=8002&usersig=sig-8002"));
        // A link for room 8002 while this call runs is still taken, but it starts no screen; the
        // user only gets the toast.
        assertEquals("请结束当前视频", toast());
        assertNull(shadowOf(page).getNextStartedActivity());

        // the user's own video goes big, the camera turns, then voice only
        call.findViewById(R.id.mMineVideo).performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, call.findViewById(R.id.mMineVideo).getLayoutParams().width);
        call.findViewById(R.id.mChangeCamera).performClick();
        assertFalse(room().isFrontCamera());
        call.findViewById(R.id.mChangeAudioIv).performClick();
        assertTrue(room().isLocalVideoMuted());
        assertTrue(call.findViewById(R.id.mAudioLayout).isShown());
        assertFalse(call.findViewById(R.id.mVideoLayout).isShown());
        assertEquals(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE, room().getAudioRoute());
        call.findViewById(R.id.mCloseVoiceIv).performClick();
        assertTrue(room().isLocalAudioMuted());
        call.findViewById(R.id.mHandsFreeIv).performClick();
        assertEquals(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER, room().getAudioRoute());

        // a call under ten seconds can't be hung up
        call.findViewById(R.id.mCancelIv).performClick();
        // About a second in, hanging up is refused with this toast. Eleven more seconds make
        // twelve, past ten, so the next click asks for confirmation; confirming leaves the room
        // and reports 1 to the page.
        assertEquals("视频未超过10秒，不能取消", toast());
        waitFor(Duration.ofSeconds(11));
        call.findViewById(R.id.mCancelIv).performClick();
        withText(call.getWindow().getDecorView(), "确定").performClick();
        assertTrue(call.isFinishing());
        assertFalse(room().isInRoom());
        assertEquals("javascript:handleUserVideo(1)", pageTold());
    }

    @Test
    public void waitingCallIsCancelledAndAnEndedOneTold() {
        ChatActivity call = call();
        // Nobody has joined, so the ten-second rule does not stop the cancel. The page gets 0,
        // against the 1 that an answered call reports.
        call.findViewById(R.id.mCancelIv).performClick();
        withText(call.getWindow().getDecorView(), "确定").performClick();
        assertTrue(call.isFinishing());
        assertEquals("javascript:handleUserVideo(0)", pageTold());

        // the other side joins, switches to voice, then leaves
        ChatActivity second = call();
        room().remoteUserEnters("doctor01");
        until(() -> "挂断".equals(text(second, R.id.mCancelTv)));
        // Command 1 with an empty payload plays the other side switching to voice, after which the
        // audio layout shows.
        room().remoteCustomCmd("doctor01", 1, new byte[0]);
        until(() -> second.findViewById(R.id.mAudioLayout).isShown());
        // The other side leaving also ends the call on this side: the page gets 1 and the room is
        // left.
        room().remoteUserLeaves("doctor01", 0);
        until(() -> "javascript:handleUserVideo(1)".equals(pageTold()));
        assertFalse(room().isInRoom());
    }

    @Test
    public void floatingWindowShowsTheOtherSideAndBringsTheCallBack() {
        ChatActivity call = call();
        room().remoteUserEnters("doctor01");
        until(() -> "挂断".equals(text(call, R.id.mCancelTv)));

        // without the overlay permission: only back to the home screen
        ShadowSettings.setCanDrawOverlays(false);
        // Without overlay permission, the window button only sends the task back and binds no
        // service.
        call.findViewById(R.id.mWindowIv).performClick();
        assertTrue(shadowOf(call).isTaskMovedToBack());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());

        // with it: the system binds the floating window's service, which takes the other side's video
        ShadowSettings.setCanDrawOverlays(true);
        View other = call.findViewById(R.id.mOtherVideo);
        // The service is built by hand and its binder registered, so bindService connects to it.
        // onBind is then called directly because the shadow hands the binder to the connection
        // without calling onBind.
        ChatService service = Robolectric.buildService(ChatService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(call, ChatService.class), service.new MyBinder());
        call.findViewById(R.id.mWindowIv).performClick();
        service.onBind(new Intent(call, ChatService.class));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // mOtherVideo was taken before the click. Its root now differs from the activity's decor
        // view, which shows it moved into the floating window.
        View window = other.getRootView();
        assertTrue(window != call.getWindow().getDecorView());
        assertTrue(window.findViewById(R.id.mVideoLayout).getVisibility() == View.VISIBLE);

        // a drag moves the window; a tap brings the call back
        View touch = window.findViewById(R.id.mTouchView);
        long now = SystemClock.uptimeMillis();
        // Down at (50,50) and up at (90,80): the window's x must grow by the 40-pixel horizontal
        // drag. A drag must start no activity, which peek checks without taking the intent.
        int x = ((android.view.WindowManager.LayoutParams) window.getLayoutParams()).x;
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 90, 80, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 90, 80, 0));
        assertEquals(x + 40, ((android.view.WindowManager.LayoutParams) window.getLayoutParams()).x);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
        // A 2-by-1 pixel movement counts as a tap. It starts ChatActivity with REORDER_TO_FRONT,
        // so the running call screen comes forward rather than a new one.
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 52, 51, 0));
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }
}
