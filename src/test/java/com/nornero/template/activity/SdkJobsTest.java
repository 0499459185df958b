/*
 * Exercises MainActivity's Init, Login, Logout and exit paths and the heartbeat's offline dialog
 * against UnityHost's local open API server. Most tests compare the exact line sent to Unity. The
 * offline test advances the main looper's clock with idleFor, so a beat queued after login runs
 * without real waiting. The failure tests change the static build package info before calling Init
 * or Login.
 */
package com.nornero.template.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.callback.LoginCallbackProxy;
import com.belrevex.sdk.common.RStrings;
import com.nornero.template.UnityHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Init, login, logout, exit and the heartbeat's offline dialog, as Unity calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        activity = UnityHost.launch();
    }

    @Test
    public void initAnswersTheHeartbeatSettings() throws Exception {
        // Init is expected to answer code 3 with the server's heartbeat settings as an escaped
        // JSON string. The guest channel beats at /sdk/beat with beatTime 60000, which matches the
        // 60 seconds the offline test idles.
        assertEquals("UnitySendMessage MainGame.OnSdk {\"code\":3,\"msg\":\"{\\\"guest\\\":{\\\"path\\\":\\\"\\/sdk\\/beat\\\",\\\"beatTime\\\":60000}}\"}\n",
                UnityHost.init(activity));
    }

    @Test
    public void loginSendsTheGuestAccount() throws Exception {
        String unity = UnityHost.initAndLogin(activity);
        // Login is expected to send code 5 with the account as escaped JSON. Its channel uid is
        // the ANDROID_ID that UnityHost.launch set, its channel is guest, and its product id is
        // 1001.
        assertTrue(unity, unity.contains("{\"code\":5,"));
        assertTrue(unity, unity.contains("\\\"channelUid\\\":\\\"9774d56d682e549c\\\""));
        assertTrue(unity, unity.contains("\\\"channel\\\":\\\"guest\\\""));
        assertTrue(unity, unity.contains("\\\"productId\\\":\\\"1001\\\""));
    }

    @Test
    public void logoutForgetsTheUser() throws Exception {
        UnityHost.initAndLogin(activity);
        // Logout is expected to answer code 7 and to clear the static login response.
        assertEquals("UnitySendMessage MainGame.OnSdk {\"code\":7,\"msg\":\"Logout\"}\n", UnityHost.call(activity::Logout));
        assertEquals(null, AbstractChannelInterfaceImpl.userLoginResponse);
    }

    @Test
    public void backKeyAsksAndConfirmLeavesTheGame() throws Exception {
        // The back key goes straight to onKeyDown. A confirmation dialog is expected, and its
        // positive button is expected to leave the game.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(UnityHost.dialogText().startsWith("游戏二次确认"));
        UnityHost.call(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertLeftTheGame();
    }

    @Test
    public void offlineDialogLogsOutOrLeaves() throws Exception {
        UnityHost.initAndLogin(activity);
        long uid = AbstractChannelInterfaceImpl.userLoginResponse.getUid();
        // Marks the uid offline on the server. Idling the main looper for 60 seconds lets the next
        // beat run and show the offline dialog with the server's message.
        UnityHost.standIn.putOffline(uid, "账号已在其他设备登录");
        UnityHost.call(() -> shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS));
        assertEquals("提示 | 账号已在其他设备登录 | 返回登陆 | 退出游戏 |", UnityHost.dialogText());
        // The negative button is expected to log out, sending code 7, and to close the dialog. A
        // new Login then clears the server's offline mark, so the uid is put offline again to test
        // the positive button, which leaves the game.
        String unity = UnityHost.call(() -> LoginCallbackProxy.alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick());
        assertEquals("UnitySendMessage MainGame.OnSdk {\"code\":7,\"msg\":\"Logout\"}\n", unity);
        assertFalse(LoginCallbackProxy.alertDialog.isShowing());

        UnityHost.call(activity::Login);
        UnityHost.standIn.putOffline(uid, "账号已在其他设备登录");
        UnityHost.call(() -> shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS));
        UnityHost.call(() -> LoginCallbackProxy.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertLeftTheGame();
    }

    @Test
    public void illegalPackageIsRefused() throws Exception {
        // A package name other than the app's own is expected to fail Init with code 4 and a
        // dialog that holds the Key_Package_Illegal string.
        AbstractChannelInterfaceImpl.buildPackageInfo.setPackageName("com.other.game");
        assertEquals("UnitySendMessage MainGame.OnSdk {\"code\":4,\"msg\":\"failure\"}\n", UnityHost.init(activity));
        assertTrue(UnityHost.dialogText(), UnityHost.dialogText().contains(RStrings.get("Key_Package_Illegal")));
    }

    @Test
    public void failedRequestsAnswerFailure() throws Exception {
        String openApi = AbstractChannelInterfaceImpl.buildPackageInfo.getAccessOpenApiUrl();
        // Appending /missing sends requests to a path the server has no context for, so Init is
        // expected to fail with code 4. After a good Init, the same change is expected to make
        // Login fail with code 6.
        AbstractChannelInterfaceImpl.buildPackageInfo.setAccessOpenApiUrl(openApi + "/missing");
        assertEquals("UnitySendMessage MainGame.OnSdk {\"code\":4,\"msg\":\"failure\"}\n", UnityHost.init(activity));

        AbstractChannelInterfaceImpl.buildPackageInfo.setAccessOpenApiUrl(openApi);
        UnityHost.init(activity);
        AbstractChannelInterfaceImpl.buildPackageInfo.setAccessOpenApiUrl(openApi + "/missing");
        assertEquals("UnitySendMessage MainGame.OnSdk {\"code\":6,\"msg\":\"failed\"}\n", UnityHost.call(activity::Login));

        AbstractChannelInterfaceImpl.buildPackageInfo.setAccessOpenApiUrl(openApi);
        // A null channel id is also expected to make Login answer code 6.
        AbstractChannelInterfaceImpl.buildPackageInfo.getChannelInfo().setId(null);
        assertEquals("UnitySendMessage MainGame.OnSdk {\"code\":6,\"msg\":\"failed\"}\n", UnityHost.call(activity::Login));
    }

    /**
     * Leaving the game is expected to finish the activity, start the home screen and kill the
     * process. ShadowProcess only records the kill.
     */
    private void assertLeftTheGame() {
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
