package com.nornero.template;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.nornero.template.activity.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * The start: launches the app and plays the game's part, calling MainActivity's public methods as
 * Unity's AndroidJavaObject.Call does, from a file of calls (-Dunity.calls=PATH, by default
 * examples/unity-calls.txt), one JSON array a line: ["Method","arg",...]. After each call it prints
 * what reached Unity and the texts of any dialog or toast that came up.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityRun {
    @Test
    public void run() throws Exception {
        MainActivity activity = UnityHost.launch();
        UnityHost.standIn.giveIdentity(1, "张三", "1990-05-01");
        UnityHost.standIn.setNewestVersion(2,
                AbstractChannelInterfaceImpl.buildPackageInfo.getAccessOpenApiUrl() + "/packages/game-2.apk");
        String calls = System.getProperty("unity.calls", "examples/unity-calls.txt");
        for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            JSONArray call = new JSONArray(line);
            Object[] args = new String[call.length() - 1];
            for (int i = 0; i < args.length; i++) {
                args[i] = call.getString(i + 1);
            }
            Class<?>[] types = new Class<?>[args.length];
            Arrays.fill(types, String.class);
            Method method = MainActivity.class.getMethod(call.getString(0), types);
            String dialog = UnityHost.dialogText();
            int toasts = ShadowToast.shownToastCount();
            System.out.println("> " + line);
            String unity;
            try {
                unity = UnityHost.call(() -> method.invoke(activity, args));
            } catch (InvocationTargetException e) {
                unity = "threw " + e.getCause() + "\n";
            }
            System.out.print(unity);
            String shown = UnityHost.dialogText();
            if (!shown.isEmpty() && !shown.equals(dialog)) {
                System.out.println("dialog: " + shown);
            }
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("toast: " + UnityHost.toastText());
            }
        }
    }
}
