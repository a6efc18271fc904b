/*
 * Robolectric tests that launch the valmeto activity with chosen Wi-Fi and mobile states and check
 * what its static entry points do. start() clears the class's static fields, puts fake NetworkInfo
 * on the shadow ConnectivityManager and only then builds the activity, because the activity reads
 * these values at launch. Each entry point runs through call(), which then drains the main looper
 * so that posted work, such as dialogs and activity starts, is done before the assertions run.
 * Dialogs are read back through ShadowAlertDialog. The stub services are checked through the log
 * lines they write under their own tags.
 */
package org.valmeto.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ValmetoTest {
    private static final NetworkInfo.State ON = NetworkInfo.State.CONNECTED;
    private static final NetworkInfo.State OFF = NetworkInfo.State.DISCONNECTED;
    /**
     * The exact URL that the store page intent must carry.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=org.valmeto.lib";

    /**
     * Replaced on every start(), so destroy() in the leaving test always ends the activity built
     * most recently.
     */
    private ActivityController<valmeto> controller;

    /**
     * valmeto keeps its state in static fields that outlive one activity, and one test may call
     * start() more than once, so the fields are zeroed before each build. Without this, the
     * network flags, backInt or the point balance from an earlier run would leak into the next
     * one.
     */
    private valmeto start(NetworkInfo.State wifi, NetworkInfo.State mobile) {
        valmeto.KeyWifi = 0;
        valmeto.Key3G = 0;
        valmeto.backInt = 0;
        valmeto.myPointBalance = 0;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null state installs no NetworkInfo for that type, which stands for a device without
        // that kind of network.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
        controller = Robolectric.buildActivity(valmeto.class).setup();
        return controller.get();
    }

    private static NetworkInfo info(int type, NetworkInfo.State state) {
        // state.name() is passed to DetailedState.valueOf, which works because CONNECTED,
        // DISCONNECTED and CONNECTING have the same names in both enums.
        return state == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Draining the looper after the call lets anything the entry point posts to the main thread
     * run before the test looks at dialogs, logs or started activities.
     */
    private static void call(Runnable entryPoint) {
        entryPoint.run();
        idle();
    }

    /**
     * Gives the dialog shown most recently, so each check applies to the latest call. The cast
     * fails if that dialog is not an AlertDialog.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void assertDialog(String title, String message) {
        assertEquals(title, shadowOf(dialog()).getTitle());
        assertEquals(message, shadowOf(dialog()).getMessage());
    }

    private static String text(int button) {
        return dialog().getButton(button).getText().toString();
    }

    private static void click(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each started activity
     * can be checked only once. If nothing was started, the check fails. The intent must be an
     * explicit VIEW of STORE aimed at the stock browser component.
     */
    private static void assertStorePageOpened(valmeto activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(STORE), intent.getData());
        assertEquals(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"),
                intent.getComponent());
    }

    @Test
    public void startReadsNetworkAndStartsServices() {
        // A CONNECTING Wi-Fi state still counts as a link (1). A missing mobile NetworkInfo counts
        // as 0. The activity's layout must sit directly under the content view and start with no
        // children.
        valmeto activity = start(NetworkInfo.State.CONNECTING, null);
        assertEquals(1, valmeto.IsLinkWifi());
        assertEquals(0, valmeto.IsLink3G());
        assertEquals(List.of("app launched"), logs("OffersManager"));
        assertSame(activity.findViewById(android.R.id.content), activity.layout.getParent());
        assertEquals(0, activity.layout.getChildCount());

        start(OFF, ON);
        assertEquals(0, valmeto.IsLinkWifi());
        assertEquals(1, valmeto.IsLink3G());
        // With no Wi-Fi info and mobile DISCONNECTED, both flags must read 0.
        start(null, OFF);
        assertEquals(0, valmeto.IsLinkWifi());
        assertEquals(0, valmeto.IsLink3G());
    }

    @Test
    public void openUrlNeedsNetworkSeenAtLaunch() {
        valmeto activity = start(ON, OFF);
        call(valmeto::openUrl);
        assertStorePageOpened(activity);

        // A generic VIEW handler is registered and checkActivities(true) is turned on. With that,
        // Robolectric rejects starts that nothing resolves, so the browser component above can no
        // longer be started. The test expects the plain intent to be used instead.
        Intent anyViewer = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE));
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(anyViewer, viewer);
        shadowOf(activity.getApplication()).checkActivities(true);
        call(valmeto::openUrl);
        // Intent does not override equals, so both intents are compared through their toUri(0)
        // strings.
        assertEquals(anyViewer.toUri(0), shadowOf(activity).getNextStartedActivity().toUri(0));

        // If there is no network when the activity starts, openUrl must start nothing.
        activity = start(OFF, OFF);
        call(valmeto::openUrl);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void renwuFinishDialogOpensStorePageOnYesOnly() {
        valmeto activity = start(ON, OFF);
        call(valmeto::RenwuFinish);
        assertDialog(activity.getString(R.string.renwuFinTi), activity.getString(R.string.renwuFinMsg));
        // No must not open anything, and Yes must open the store page.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());

        call(valmeto::RenwuFinish);
        click(AlertDialog.BUTTON_POSITIVE);
        assertStorePageOpened(activity);
    }

    @Test
    public void youmiAdDialogOpensOffersWall() {
        valmeto activity = start(ON, OFF);
        call(valmeto::YoumiAD);
        assertDialog(activity.getString(R.string.renwuTi), activity.getString(R.string.renwuMsg));
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(logs("OffersManager").contains("offers wall shown"));
    }

    @Test
    public void youmiJifenReturnsBalanceOfQueryBefore() {
        valmeto activity = start(ON, OFF);
        // The balance is written after launch. The first YoumiJifen call still returns 0, the
        // value from before any query. After idle() lets the query run, it returns 7.
        activity.getSharedPreferences("youmi_points", Context.MODE_PRIVATE).edit().putInt("points", 7).commit();
        assertEquals(0, valmeto.YoumiJifen());
        idle();
        assertEquals(7, valmeto.YoumiJifen());
    }

    @Test
    public void adShowAndHideMoveBannerInAndOut() {
        valmeto activity = start(ON, OFF);
        // ADShowIN must add adView as the only child of the layout, and ADHiddenOUT must remove it
        // again.
        call(valmeto::ADShowIN);
        assertEquals(1, activity.layout.getChildCount());
        assertSame(activity.adView, activity.layout.getChildAt(0));
        call(valmeto::ADHiddenOUT);
        assertEquals(0, activity.layout.getChildCount());
    }

    @Test
    public void messageBoxRecordsAnswer() {
        valmeto activity = start(ON, OFF);
        call(valmeto::callMessageBox);
        // The message is three strings joined with newlines. The buttons must read yes, later and
        // no, in that order.
        assertDialog(activity.getString(R.string.tittle), activity.getString(R.string.message1) + "\n"
                + activity.getString(R.string.message2) + "\n" + activity.getString(R.string.message3));
        assertEquals(List.of(activity.getString(R.string.yes), activity.getString(R.string.later),
                activity.getString(R.string.no)), List.of(text(AlertDialog.BUTTON_POSITIVE),
                text(AlertDialog.BUTTON_NEUTRAL), text(AlertDialog.BUTTON_NEGATIVE)));
        click(AlertDialog.BUTTON_NEUTRAL);
        // Later gives result 2. Yes then gives 1 and also opens the store page.
        assertEquals(2, valmeto.getMessageBoxResoult());

        call(valmeto::callMessageBox);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, valmeto.getMessageBoxResoult());
        assertStorePageOpened(activity);

        // backInt is set back to 0 before the third dialog. After No, the result must still read
        // 1.
        valmeto.backInt = 0;
        call(valmeto::callMessageBox);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, valmeto.getMessageBoxResoult());
    }

    @Test
    public void leavingEndsServicesStartedWithNetwork() {
        valmeto activity = start(OFF, ON);
        // The first launch had mobile ON. Destroying the activity must log the offers exit and one
        // page1 timing from the StatService stub. It must also clear the background of adView,
        // which the stub's destroy() does.
        controller.destroy();
        assertTrue(logs("OffersManager").contains("app exited"));
        assertTrue(logs("StatService").get(0).startsWith("page1 viewed for "));
        assertNull(activity.adView.getBackground());

        // ShadowLog keeps lines across start() calls, so it is cleared here. That way the second
        // run is judged only on its own logs.
        ShadowLog.clear();
        activity = start(OFF, OFF);
        controller.destroy();
        assertTrue(logs("OffersManager").contains("app exited"));
        // If there was no network at launch, the offers exit is still logged but no page timing
        // is.
        assertTrue(logs("StatService").isEmpty());
    }
}
