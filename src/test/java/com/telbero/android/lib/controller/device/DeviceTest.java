/*
 * Tests the device commands (location, vibration, push registration and notifications, and wallet
 * calls). They are sent from a loaded page, and the results are checked in the page's last script,
 * handler fields, Robolectric shadows of system services and static switches on the Play services
 * classes. Location readings come through the shadow LocationManager. Timeouts are driven by
 * idling the main looper rather than by waiting. Tests that change a static switch put it back in
 * finally so later tests start from the default.
 */
package com.telbero.android.lib.controller.device;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Vibrator;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.wallet.WalletPayments;
import com.telbero.android.AppTest;
import com.telbero.android.app.TelberoApp;
import com.telbero.android.lib.controller.location.LocationRequestHandler;
import com.telbero.android.lib.controller.push.NotificationListener;
import com.telbero.android.lib.controller.push.PushRegistration;
import com.telbero.android.lib.view.custom.SGWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.TimeUnit;

public class DeviceTest extends AppTest {

    /**
     * Simulates a GPS reading with only latitude and accuracy set, then idles so the listeners
     * run.
     */
    private void fix(double latitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setAccuracy(accuracy);
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
        idle();
    }

    private void getLocation(SGWebView page, String params) {
        cmds(page, "1.0", "{\"c\":\"getLocation\",\"p\":{" + params + "}}");
    }

    @Test
    public void locationWithinAccuracyReachesPageAndSettingsOnlyTighten() {
        shadowOf(activity.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        SGWebView page = loadedPage();
        LocationRequestHandler request = activity.appController.locationRequest;
        // A timeout of 90 is capped, and the handler keeps 60000 ms.
        getLocation(page, "\"minAccuracy\":50,\"timeout\":90");
        assertEquals(60000, request.timeoutMillis);
        // Accuracy 80 is worse than the required 50, so nothing reaches the page.
        fix(1, 80);
        assertNull(lastJs(page));
        // Accuracy 30 meets the requirement, and a location event with latitude 52.5 is sent.
        fix(52.5, 30);
        assertTrue(lastJs(page), lastJs(page).matches("sg.onEvent\\(\"location\", \\{.*\"latitude\":52.5.*"));
        // A looser minAccuracy of 100 does not replace 50. A timeout of 0 becomes 1000 ms.
        getLocation(page, "\"minAccuracy\":100,\"timeout\":0");
        assertEquals(50, request.minAccuracy);
        assertEquals(1000, request.timeoutMillis);
        // A tighter 20 is taken. The timeout is set anew, 30 seconds giving 30000 ms.
        getLocation(page, "\"minAccuracy\":20,\"timeout\":30");
        assertEquals(20, request.minAccuracy);
        assertEquals(30000, request.timeoutMillis);
    }

    @Test
    public void locationAsksPermissionFirstAndFollowsTheGrant() {
        SGWebView page = loadedPage();
        // Without the permission, getLocation asks for it with request code 5, and readings before
        // the grant send nothing.
        getLocation(page, "");
        assertEquals(5, shadowOf(activity).getLastRequestedPermission().requestCode);
        fix(1, 10);
        assertNull(lastJs(page));
        shadowOf(activity.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        // After the grant is reported, the pending request runs. A reading with accuracy 500
        // reaches the page when no minAccuracy was given.
        activity.onRequestPermissionsResult(5, new String[]{ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        fix(52.5, 500);
        assertTrue(lastJs(page), lastJs(page).contains("\"latitude\":52.5"));
    }

    @Test
    public void timeoutGivesBestFixOrLocationError() {
        shadowOf(activity.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        SGWebView page = loadedPage();
        // Accuracy 80 misses minAccuracy 5, so nothing is sent during the first second. When the 2
        // s timeout ends, the best reading so far is sent.
        getLocation(page, "\"minAccuracy\":5,\"timeout\":2");
        fix(52.5, 80);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(lastJs(page));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(lastJs(page), lastJs(page).contains("\"latitude\":52.5"));
        // A request with no readings ends in a locationError event within 2 looper seconds.
        getLocation(page, "");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("sg.onEvent(\"locationError\", []);", lastJs(page));
    }

    @Test
    public void vibrateGivesPatternOfStyle() {
        SGWebView page = loadedPage();
        // Styles and patterns pair by index. twice and thrice add 400 ms off and on pairs to a
        // single 400 ms pulse, and the unknown "x" and a missing style give the same one pulse as
        // once.
        String[] styles = {"\"style\":\"twice\"", "\"style\":\"x\"", "\"style\":\"thrice\"", "", "\"style\":\"once\""};
        long[][] patterns = {{0, 400, 400, 400}, {0, 400}, {0, 400, 400, 400, 400, 400}, {0, 400}, {0, 400}};
        for (int i = 0; i < styles.length; i++) {
            cmds(page, "2.0", "{\"c\":\"vibrate\",\"p\":{" + styles[i] + "}}");
            assertArrayEquals(styles[i], patterns[i], shadowOf(activity.getSystemService(Vibrator.class)).getPattern());
        }
    }

    @Test
    public void pushTokenIsStoredAndSentToRegisteredPages() {
        // AsyncTasks run inline, so the token is stored by the time the command returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SGWebView page = loadedPage();
        // The page registers for the token event first, so the token is sent to it.
        cmds(page, "1.0", "{\"c\":\"registerEvents\",\"p\":{\"events\":[\"pushNotificationToken\"]}}");
        cmds(page, "1.0", "{\"c\":\"getPushNotificationToken\",\"p\":{}}");
        String token = TelberoApp.preferences.getString(PushRegistration.TOKEN_KEY, null);
        // Only the token's prefix is checked.
        assertTrue(token, token.startsWith("telbero-push:"));
        assertEquals("sg.onEvent(\"pushNotificationToken\", [\"" + token + "\"]);", lastJs(page));
    }

    @Test
    public void missingPlayServicesShowsDialogAndDoesNotRegister() {
        // A non-zero availability makes the command show a dialog and leave gcm null. The finally
        // block sets it back to 0.
        GooglePlayServicesUtil.availability = 1;
        try {
            cmds(loadedPage(), "1.0", "{\"c\":\"getPushNotificationToken\",\"p\":{}}");
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertNull(activity.appController.pushRegistration.gcm);
        } finally {
            GooglePlayServicesUtil.availability = 0;
        }
    }

    @Test
    public void pushIsNotifiedOpenedAnsweredAndFinished() {
        SGWebView page = loadedPage();
        cmds(page, "1.0", "{\"c\":\"registerEvents\",\"p\":{\"events\":[\"pushNotification\"]}}");
        // A RECEIVE broadcast to this package posts a notification with tag n1 and id 1.
        activity.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(activity.getPackageName())
                .putExtra("notificationId", "n1").putExtra("message", "Hi"));
        idle();
        ShadowNotificationManager notifications = shadowOf(activity.getSystemService(NotificationManager.class));
        Intent opened = shadowOf(notifications.getNotification("n1", 1).contentIntent).getSavedIntent();
        // The notification's content intent is delivered through performNewIntent, as a tap on it
        // would do, and the registered page gets the pushNotification event with the message.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performNewIntent",
                ClassParameter.from(Intent.class, opened));
        assertTrue(lastJs(page), lastJs(page).matches("sg.onEvent\\(\"pushNotification\", \\[\"n1\",\\{.*\"message\":\"Hi\".*"));

        // pushNotificationResponse runs its nested commands. Here broadcastEvent reaches the
        // registered page.
        cmds(page, "1.0", "{\"c\":\"pushNotificationResponse\",\"p\":{\"notificationId\":\"n1\",\"cmds\":["
                + "{\"c\":\"broadcastEvent\",\"p\":{\"event\":\"pushNotification\",\"parameters\":[\"done\"]}}]}}");
        assertEquals("sg.onEvent(\"pushNotification\", [\"done\"]);", lastJs(page));

        int[] calls = {0};
        NotificationListener listener = activity.notificationListener;
        // Wraps the current listener to count calls while keeping what it does.
        activity.notificationListener = () -> {
            calls[0]++;
            listener.onNotificationHandled();
        };
        // An unknown id leaves the notification shown. The first n1 removes it and the repeated n1
        // finds none. Across the three commands the listener is called once.
        for (String id : new String[]{"other", "n1", "n1"}) {
            cmds(page, "1.0", "{\"c\":\"pushNotificationResponseFinished\",\"p\":{\"notificationId\":\"" + id + "\"}}");
            assertEquals(id.equals("other") ? 1 : 0, notifications.size());
        }
        assertEquals(1, calls[0]);
    }

    @Test
    public void walletCallsGetTheServiceAnswerAndRefuseMissingParameters() {
        SGWebView page = loadedPage();
        cmds(page, "1.0", "{\"c\":\"registerEvents\",\"p\":{\"events\":[\"googleWalletError\",\"googleWalletMaskedWallet\"]}}");
        // Each row holds the command, parameters missing one required key, that key, and the name
        // sent in the error event. Missing a key gives no event. The full call gives
        // googleWalletError 402 with the name while paying is false.
        String[][] calls = {
                {"googleWalletStart", "\"totalPrice\":\"9.90\",\"currencyCode\":\"EUR\"", ",\"merchantName\":\"Shop\"", "start"},
                {"googleWalletChangeMaskedWallet", "", "\"googleTransactionId\":\"t1\"", "changeMaskedWallet"},
                {"googleWalletSendFullWalletRequest", "\"lineItems\":\"[]\",\"googleTransactionId\":\"t1\",\"totalPrice\":\"9.90\"",
                        ",\"currencyCode\":\"EUR\"", "sendFullWalletRequest"},
                {"googleWalletEnd", "\"googleTransactionId\":\"t1\"", ",\"success\":true", "end"}};
        for (String[] call : calls) {
            // Resets the last script so the null check that follows concerns this call only.
            page.evaluateJavascript(null, null);
            cmds(page, "1.0", "{\"c\":\"" + call[0] + "\",\"p\":{" + call[1] + "}}");
            assertNull(call[0], lastJs(page));
            cmds(page, "1.0", "{\"c\":\"" + call[0] + "\",\"p\":{" + call[1] + call[2] + "}}");
            assertEquals("sg.onEvent(\"googleWalletError\", [402,\"" + call[3] + "\"]);", lastJs(page));
        }
        // With paying true, the start call produces a masked wallet event instead. The finally
        // block resets the switch.
        WalletPayments.paying = true;
        try {
            cmds(page, "1.0", "{\"c\":\"googleWalletStart\",\"p\":{" + calls[0][1] + calls[0][2] + "}}");
            assertTrue(lastJs(page), lastJs(page).startsWith("sg.onEvent(\"googleWalletMaskedWallet\""));
        } finally {
            WalletPayments.paying = false;
        }
    }
}
