/*
 * Drives MainActivity's purchase, user data, real-name and update methods against UnityHost's
 * local open API server. That server keeps accounts, roles and identities in memory for as long as
 * the JVM runs. Most tests run Init and Login first, because the server accepts pay, role and
 * realname requests only with a known uid and access token. Expectations are read from the line
 * sent to Unity, the server's stored data, the latest toast, or Robolectric's DownloadManager
 * shadow.
 */
package com.nornero.template.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.nornero.template.UnityHost;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Purchase, user data, the real-name check and the update download, as Unity calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseAndDataTest {
    /**
     * A purchase item as Unity sends it. Its amount is a whole number and cbInfo is a required
     * key; the throwing test varies both.
     */
    private static final String GEMS = "{\"id\":\"gem_60\",\"itemName\":\"60 宝石\",\"amount\":600,\"num\":\"1\",\"cbInfo\":\"cb-1\"}";

    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        activity = UnityHost.launch();
    }

    @Test
    public void purchaseIsUnpaidBeforeLoginAndByTheBillingStandIn() throws Exception {
        UnityHost.init(activity);
        // Before Login, the purchase is expected to answer code 9 with the login prompt. After
        // Login, the server's default unpaid billing reply is passed on as code 9 with its
        // message.
        assertEquals("UnitySendMessage MainGame.OnSdk {\"code\":9,\"msg\":\"请先登录\"}\n",
                UnityHost.call(() -> activity.Shoping(GEMS)));
        UnityHost.call(activity::Login);
        assertEquals("UnitySendMessage MainGame.OnSdk {\"code\":9,\"msg\":\"billing is not available: this stand-in takes no payment\"}\n",
                UnityHost.call(() -> activity.Shoping(GEMS)));
    }

    @Test
    public void paidPurchaseSendsTheOrder() throws Exception {
        UnityHost.initAndLogin(activity);
        // billingPaid is a static flag that UnityHost's server reads. It is reset in finally so
        // that later tests do not see paid purchases.
        UnityHost.billingPaid = true;
        try {
            // A paid reply is expected as code 8 carrying the orderId, which UnityHost's server
            // builds from "order-" and the uid.
            assertEquals("UnitySendMessage MainGame.OnSdk {\"code\":8,\"msg\":\"order-" + AbstractChannelInterfaceImpl.userLoginResponse.getUid() + "\"}\n",
                    UnityHost.call(() -> activity.Shoping(GEMS)));
        } finally {
            UnityHost.billingPaid = false;
        }
    }

    @Test
    public void purchaseWithAMissingKeyOrAPartAmountThrows() throws Exception {
        UnityHost.initAndLogin(activity);
        try {
            // These calls go straight to Shoping rather than through UnityHost.call. Without
            // cbInfo, Shoping is expected to throw JSONException. With a decimal amount, it is
            // expected to throw NumberFormatException, so the amount must be a whole number.
            activity.Shoping(GEMS.replace("\"cbInfo\"", "\"info\""));
            fail();
        } catch (JSONException expected) {
        }
        try {
            activity.Shoping(GEMS.replace("600", "6.0"));
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void userDataIsStoredForTheUser() throws Exception {
        UnityHost.initAndLogin(activity);
        long uid = AbstractChannelInterfaceImpl.userLoginResponse.getUid();
        // Text that is not a JSON object is expected to store nothing. A JSON object is stored
        // with each value as a string, and the nested vip object is kept as its JSON text.
        UnityHost.call(() -> activity.SetUserExtData("lv 12"));
        assertNull(UnityHost.standIn.role(uid));
        UnityHost.call(() -> activity.SetUserExtData("{\"roleId\":\"r1\",\"lv\":12,\"vip\":{\"a\":1}}"));
        assertEquals("{roleId=r1, lv=12, vip={\"a\":1}}", UnityHost.standIn.role(uid).toString());
    }

    @Test
    public void realNameToastNeedsAVerifiedIdentity() throws Exception {
        UnityHost.initAndLogin(activity);
        // With no identity on the server, the real-name call is expected to show no toast.
        UnityHost.call(activity::RealNameAuth);
        assertEquals(0, ShadowToast.shownToastCount());
        // The birth date is counted back from today, so the expected age stays 30 whenever the
        // test runs.
        String birthDate = LocalDate.now().minusYears(30).toString();
        UnityHost.standIn.giveIdentity(AbstractChannelInterfaceImpl.userLoginResponse.getUid(), "张三", birthDate);
        UnityHost.call(activity::RealNameAuth);
        assertEquals("已实名,已成年:true,年龄:30,姓名:张三", UnityHost.toastText());
    }

    @Test
    public void minorIsLoggedOutAtLoginForProduct1026() throws Exception {
        // A new ANDROID_ID makes the server create a new account. The identity given below
        // therefore belongs to a uid that no earlier test has touched.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "minor-device");
        UnityHost.initAndLogin(activity);
        String birthDate = LocalDate.now().minusYears(15).toString();
        UnityHost.standIn.giveIdentity(AbstractChannelInterfaceImpl.userLoginResponse.getUid(), "李四", birthDate);
        // The sequence is Logout, then product id 1026, then Login with the account aged 15. Login
        // is expected to send code 5 first and end with code 7 "Logout", leaving no logged-in
        // user.
        UnityHost.call(activity::Logout);
        AbstractChannelInterfaceImpl.buildPackageInfo.getChannelInfo().setProductId(1026);
        String unity = UnityHost.call(activity::Login);
        assertTrue(unity, unity.contains("{\"code\":5,") && unity.endsWith("{\"code\":7,\"msg\":\"Logout\"}\n"));
        assertNull(AbstractChannelInterfaceImpl.userLoginResponse);
    }

    @Test
    public void onlyANewerVersionIsDownloadedOnce() throws Exception {
        String url = AbstractChannelInterfaceImpl.buildPackageInfo.getAccessOpenApiUrl() + "/packages/game-2.apk";
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // A newest version of 1 is not above the installed version code 1, so no download is
        // expected.
        UnityHost.standIn.setNewestVersion(1, url);
        UnityHost.call(activity::openApiGetdownload);
        assertEquals(0, downloads.getRequestCount());

        UnityHost.standIn.setNewestVersion(2, url);
        // Two checks against version 2 are expected to queue only one download.
        UnityHost.call(activity::openApiGetdownload);
        UnityHost.call(activity::openApiGetdownload);
        assertEquals(1, downloads.getRequestCount());
        // Reads the shadow's static queueCounter by reflection and uses it as the id of the
        // request just queued.
        long id = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "queueCounter");
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        assertEquals(Uri.parse(url), request.getUri());
        assertEquals("appname", request.getTitle());
        // The file is expected in the app's external res folder, named after the URL's last path
        // segment.
        assertEquals(Uri.fromFile(activity.getExternalFilesDir("res")).buildUpon().appendPath("game-2.apk").build(),
                request.getDestination());
    }
}
