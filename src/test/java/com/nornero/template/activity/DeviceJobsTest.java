/*
 * Launches MainActivity afresh through UnityHost before each test and calls its device methods as
 * Unity would. Each result is read from the line that UnityHost.call captures, which has the form
 * "UnitySendMessage target.method payload". Robolectric's shadows set the brand, the system
 * features and the locale. They also record the restart alarm and the process kill, so the test
 * can check them without a real device.
 */
package com.nornero.template.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Process;

import com.nornero.template.UnityHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device info, brand and notch, language, echo and restart, as Unity calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * The system feature the tests toggle to give the device a notch. It counts only together with
     * the brand set first.
     */
    private static final String OPPO_NOTCH = "com.oppo.feature.screen.heteromorphism";

    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        activity = UnityHost.launch();
    }

    @Test
    public void deviceInfoDescribesTheDevice() throws Exception {
        String unity = UnityHost.call(() -> activity.openApiGetDeviceInfo("MainGame", "OnDevice"));
        // Strips the fixed prefix so the rest of the captured line parses as the device info JSON.
        JSONObject info = new JSONObject(unity.substring("UnitySendMessage MainGame.OnDevice ".length()));
        // The ANDROID_ID that UnityHost.launch writes into secure settings is expected back
        // unchanged.
        assertEquals("9774d56d682e549c", info.getString("androidId"));
        assertEquals("com.mxcg.yxdzz.ggplayen", info.getString("packageName"));
        assertEquals(1, info.getInt("versionCode"));
        assertEquals("1.0", info.getString("versionName"));
        // The width is compared with the activity's own display metrics rather than a fixed
        // number, so the assertion holds for any configured screen size.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, info.getInt("screenWidth"));
    }

    @Test
    public void notchIsAskedOfTheBrand() throws Exception {
        // With this brand and the feature present, IsNotch is expected to be true. Removing the
        // feature makes it false. A different brand is expected to give false even with the
        // feature present, so the answer depends on the brand as well.
        ShadowBuild.setBrand("OPPO");
        shadowOf(activity.getPackageManager()).setSystemFeature(OPPO_NOTCH, true);
        assertEquals("UnitySendMessage MainGame.OnBrand {\"code\":1,\"DeviceBrand\":\"OPPO\",\"IsNotch\":true}\n",
                UnityHost.call(() -> activity.GetDeviceBrand("MainGame", "OnBrand")));
        shadowOf(activity.getPackageManager()).setSystemFeature(OPPO_NOTCH, false);
        assertTrue(UnityHost.call(() -> activity.GetDeviceBrand("MainGame", "OnBrand")).contains("\"IsNotch\":false"));
        ShadowBuild.setBrand("Nokia");
        shadowOf(activity.getPackageManager()).setSystemFeature(OPPO_NOTCH, true);
        assertEquals("UnitySendMessage MainGame.OnBrand {\"code\":1,\"DeviceBrand\":\"Nokia\",\"IsNotch\":false}\n",
                UnityHost.call(() -> activity.GetDeviceBrand("MainGame", "OnBrand")));
    }

    @Test
    public void languageIsTheLocalesLanguage() throws Exception {
        Locale locale = Locale.getDefault();
        // Traditional Chinese is expected to yield the bare language code zh, with no region. The
        // previous default is restored in finally, because Locale's default is JVM-wide and would
        // otherwise carry into later tests.
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        try {
            assertEquals("UnitySendMessage MainGame.OnLanguage {\"code\":2,\"CutLauguage\":\"zh\"}\n",
                    UnityHost.call(() -> activity.GetCutLauguage("MainGame", "OnLanguage")));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void echoSendsOnlyText() throws Exception {
        // The echo puts "hi:" and two spaces before the text. An empty string is expected to send
        // nothing at all.
        assertEquals("UnitySendMessage MainGame.GetMessage hi:  hello\n", UnityHost.call(() -> activity.StartActivity0("hello")));
        assertEquals("", UnityHost.call(() -> activity.StartActivity0("")));
    }

    @Test
    public void restartSetsTheLaunchAlarmAndEnds() throws Exception {
        // Taken before the call, so the alarm's trigger time can be checked to be at least one
        // second after it.
        long now = System.currentTimeMillis();
        activity.ReStartApp();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= now + 1000);
        PendingIntent launch = alarm.operation;
        // The alarm's PendingIntent is expected to relaunch MainActivity with the REBOOT extra set
        // to "reboot".
        assertEquals("reboot", shadowOf(launch).getSavedIntent().getStringExtra("REBOOT"));
        assertEquals(MainActivity.class.getName(), shadowOf(launch).getSavedIntent().getComponent().getClassName());
        // ShadowProcess only records the kill, so the test JVM keeps running.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
