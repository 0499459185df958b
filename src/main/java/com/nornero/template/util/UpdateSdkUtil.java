/*
 * Checks the open API for a newer app package and queues its download. postOpenApi sends the
 * request, and the reply reaches the AsyncHttpResponse callback. The callback compares the reply's
 * versionCode with the installed one and with the one last queued under the caller's key. Only
 * when the reply's code is higher than both does it hand the URL to DownloadManager and store the
 * code in a private preferences file. Because the code is stored after the download is queued, a
 * repeated check does not queue the same version twice.
 */
package com.nornero.template.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.nornero.template.info.DeviceTools;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSdkUtil {
    private static final String PREFERENCES = "update_sdk";

    /**
     * Asks the open API for the newest version. When it is above the installed one and above the
     * one remembered under versionKey, its package goes to DownloadManager, saved in the app's
     * external files folder dirType and titled title, and its version code is remembered.
     */
    public static void updateSdkVersion(final Activity activity, final String versionKey,
                                        final String dirType, final String title) {
        AbstractChannelInterfaceImpl.postOpenApi(activity, "/sdk/version", new HashMap<String, String>(), false,
                new AsyncHttpResponse() {
                    @Override
                    public void getMsg(int code, String msg) {
                        try {
                            SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
                            // A body that is not JSON, or has no integer versionCode, throws
                            // JSONException. The catch below only logs it, so nothing is queued.
                            JSONObject newest = new JSONObject(msg);
                            int versionCode = newest.getInt("versionCode");
                            // Suppose the installed version is 1 and nothing is remembered yet, so
                            // the stored value is 0. A reply with code 2 passes both tests and is
                            // queued. The next identical reply fails the second test, because 2 is
                            // stored by then.
                            if (code != 200 || versionCode <= DeviceTools.getVersionCode(activity)
                                    || versionCode <= preferences.getInt(versionKey, 0)) {
                                Log.i("openapiunity3d", "updateSdkVersion: no newer version, " + msg);
                                return;
                            }
                            Uri uri = Uri.parse(newest.getString("url"));
                            // The saved file takes the URL's last path segment as its name. For
                            // example, a URL ending in /packages/game-2.apk is saved as game-2.apk
                            // under the dirType folder.
                            DownloadManager.Request request = new DownloadManager.Request(uri)
                                    .setTitle(title)
                                    .setDestinationInExternalFilesDir(activity, dirType, uri.getLastPathSegment());
                            ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                            preferences.edit().putInt(versionKey, versionCode).apply();
                        } catch (JSONException e) {
                            Log.i("openapiunity3d", "updateSdkVersion: " + code + " " + msg);
                        }
                    }
                });
    }
}
