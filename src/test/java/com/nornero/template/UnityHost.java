package com.nornero.template;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.api.OpenApiStandIn;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.callback.LoginCallbackProxy;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.nornero.template.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Hosts the app as a device and Unity do: the open API stand-in at the address the build package
 * info names, a device with an ANDROID_ID, MainActivity launched through create, start and resume,
 * and what Unity's calls send back.
 */
public class UnityHost {
    public interface Call {
        void run() throws Exception;
    }

    public static OpenApiStandIn standIn;
    /**
     * Only a test sets this, to have the billing stand-in answer paid.
     */
    public static boolean billingPaid;

    public static MainActivity launch() throws Exception {
        if (standIn == null) {
            standIn = new OpenApiStandIn(AbstractChannelInterfaceImpl.buildPackageInfo.getAccessOpenApiUrl()) {
                @Override
                protected JSONObject pay(long uid, Map<String, String> params) {
                    return billingPaid ? new JSONObject().fluentPut("paid", true).fluentPut("orderId", "order-" + uid)
                            : super.pay(uid, params);
                }
            };
            standIn.start();
        }
        // The SDK's static state starts as in a new process: Robolectric keeps statics from test
        // to test, while it drops the beats that an earlier loop had queued.
        AbstractChannelInterfaceImpl.userLoginResponse = null;
        ReflectionHelpers.setStaticField(LoginCallbackProxy.class, "isStart", false);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Makes the call as Unity does, waits until the SDK's requests have answered, and returns what
     * reached Unity meanwhile, a message a line.
     */
    public static String call(Call call) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream unity = new ByteArrayOutputStream();
        System.setOut(new PrintStream(unity, true, "UTF-8"));
        try {
            call.run();
            settle();
        } finally {
            System.setOut(out);
        }
        return unity.toString("UTF-8");
    }

    /**
     * Unity's Init, with the target the SDK's messages go to: MainGame.OnSdk.
     */
    public static String init(MainActivity activity) throws Exception {
        return call(() -> activity.Init("MainGame", "OnSdk"));
    }

    public static String initAndLogin(MainActivity activity) throws Exception {
        return init(activity) + call(activity::Login);
    }

    /**
     * Runs the main looper until no request is under way, for ten seconds at most.
     */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor http = HttpTask.HTTP_TASK_EXECUTOR;
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            boolean answered = http.getTaskCount() == http.getCompletedTaskCount();
            shadowOf(Looper.getMainLooper()).idle();
            if (answered && http.getTaskCount() == http.getCompletedTaskCount()) {
                return;
            }
        }
    }

    /**
     * The texts of the dialog in front, or "" when none is showing.
     */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()).trim() : "";
    }

    public static String toastText() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String texts(View view) {
        String texts = view instanceof TextView && view.isShown() ? ((TextView) view).getText() + " | " : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }
}
