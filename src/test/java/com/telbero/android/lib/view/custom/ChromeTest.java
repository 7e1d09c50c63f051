/*
 * Drives a started app through AppRun and checks what shows on screen. Each test launches
 * SGStartupPage and hands it command collections through cmd, either as the backend's answer
 * (null) or as the home page's (its web view). Assertions read view visibility, the drawer state,
 * the top Layer's texts, or the commands the backend received. Anything timed is advanced with
 * idle, which moves the Robolectric main looper clock without waiting in real time.
 */
package com.telbero.android.lib.view.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbero.android.app25379.R;
import com.telbero.android.lib.controller.push.PushNotificationHandler;
import com.telbero.android.lib.view.custom.layer.Layer;
import com.telbero.android.lib.view.custom.navigationstack.SGNavigationStackView;
import com.telbero.android.run.AppRun;
import com.telbero.android.view.SGStartupPage;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Splash screen, menu bar, background menu, alerts and notifications, run by commands. */
@RunWith(RobolectricTestRunner.class)
public class ChromeTest {

    /**
     * A fresh AppRun is made per test; each test sets page itself through launch or start.
     */
    private AppRun run;
    private SGStartupPage page;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.stop();
        // This is a static field, so a value set in one test would otherwise remain for the next
        // test in the same JVM.
        PushNotificationHandler.lastNotificationId = null;
    }

    private void cmd(String c, String p, SGWebView from) {
        // Wraps one command in a collection and swaps single quotes for double; cmd("showMenuBar",
        // "{}", null) gives {"cmds":[{"c":"showMenuBar","p":{}}]}; p is inserted as raw JSON text.
        run.perform("{'cmds':[{'c':'" + c + "','p':" + p + "}]}".replace('\'', '"'), from);
    }

    private boolean received(String command) throws Exception {
        // True once the backend has received at least one command of that name.
        return !run.received(command).isEmpty();
    }

    private static Intent pushAndLink(String link) {
        // One intent carries both a deep link, as its data, and push extras, so a single start
        // exercises both deliveries.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link)).putExtra("notificationTag", link)
                .putExtra("link", "https://shop.example/p/7").putExtra("telbero", "n7");
    }

    /** "layer:" and the texts of the layer on top, or "" when none shows. */
    private String layer() {
        ViewGroup root = (ViewGroup) page.findViewById(android.R.id.content);
        // The child added last draws on top; with no children, getChildAt(-1) gives null and the
        // method returns "".
        View top = root.getChildAt(root.getChildCount() - 1);
        return top instanceof Layer ? "layer:" + texts(top) : "";
    }

    private static String texts(View v) {
        // Walks depth first and appends each TextView's text plus "|"; button titles count as
        // well, so an alert gives "Cart|Keep it?|Yes|No|".
        String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private SGWebView home() {
        // The first child of the main content is the navigation stack; the web view of its top
        // page is the page that sends page commands.
        ViewGroup content = (ViewGroup) page.findViewById(R.id.viewGroupMainContent);
        return ((SGNavigationStackView) content.getChildAt(0)).getTopPage().getWebView();
    }

    @Test
    public void splashHidesAtStartAndThenDeliversThePushAndLinkThatCameBefore() throws Exception {
        // Starts without settling, so the link and the push arrive before the start-up exchange
        // has run.
        page = run.start(pushAndLink("telbero://product/7"));
        run.settle();
        assertEquals(View.GONE, page.getSplashScreenContainer().getVisibility());
        // The first batch must hold appStart, so the link and push commands are sent only after
        // it.
        assertTrue(run.backend.getReceived().get(0).batch.toString().contains("\"c\":\"appStart\""));
        assertTrue(received("openDeepLink"));
        assertTrue(received("openPushNotification"));
    }

    @Test
    public void reshownSplashParksPushesButNotDeepLinks() throws Exception {
        page = run.launch();
        cmd("showSplashScreen", "{}", null);
        assertEquals(View.VISIBLE, page.getSplashScreenContainer().getVisibility());
        // The new intent arrives while the reshown splash is visible.
        run.newIntent(pushAndLink("telbero://product/8"));
        run.settle();
        assertTrue(received("openDeepLink"));
        // The push is held back while the splash shows; the deep link is not.
        assertFalse(received("openPushNotification"));
        cmd("hideSplashScreen", "{}", null);
        run.settle();
        // Hiding the splash releases the held push.
        assertTrue(received("openPushNotification"));
    }

    @Test
    public void menuBarShowsTheSetPageAndHidesOnCommand() throws Exception {
        page = run.launch();
        ViewGroup container = (ViewGroup) page.findViewById(R.id.viewGroupMenuBar);
        SGWebView old = (SGWebView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        // Setting the same src again still destroys the old view and leaves a single new bar,
        // which stays hidden until showMenuBar.
        cmd("setMenuBar", "{'src':'" + old.getmSrc() + "'}", null);
        assertTrue(old.isDestroyedView);
        ViewGroup bar = (ViewGroup) container.getChildAt(0);
        assertEquals(1, container.getChildCount());
        assertEquals(old.getmSrc(), ((SGWebView) bar.getChildAt(0)).getmSrc());
        assertEquals(View.GONE, bar.getVisibility());
        cmd("showMenuBar", "{}", null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // hideMenuBar is also obeyed when it comes from the home page.
        cmd("hideMenuBar", "{}", home());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void backgroundMenuShowsItsPageAndOpensAndClosesTheDrawer() throws Exception {
        page = run.launch();
        DrawerLayout drawer = (DrawerLayout) page.findViewById(R.id.drawer_layout);
        cmd("setBackgroundMenu", "{'src':'/menu.html','defaultPresentationType':'slide'}", null);
        ViewGroup menu = (ViewGroup) page.findViewById(R.id.viewDrawer);
        assertTrue(((SGWebView) menu.getChildAt(0)).getmSrc().endsWith("/menu.html"));
        cmd("showBackgroundMenu", "{}", null);
        // The background menu is the drawer at the END edge.
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        cmd("hideBackgroundMenu", "{}", null);
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        cmd("setViewProperties", "{'enabled':true}", null);
        // Sent as the backend's answer, the command leaves the drawer locked closed.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.END));
        cmd("setViewProperties", "{'enabled':true}", home());
        // Sent from the home page, the same command unlocks the drawer.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.END));
    }

    @Test
    public void alertRunsThePressedButtonsCommandOrItsTimeoutCommand() throws Exception {
        page = run.launch();
        cmd("showAlert", "{'title':'Cart','message':'Keep it?','buttons':[{'title':'Yes','cmd':"
                + "{'c':'openPage','p':{'src':'/yes.html'}}}],'cancelButton':{'title':'No'}}", null);
        assertEquals("layer:Cart|Keep it?|Yes|No|", layer());
        // A minute passes before the tap; the Yes view must still be in the window, since this
        // alert sets no timeout.
        idle(60000);
        ArrayList<View> yes = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(yes, "Yes", View.FIND_VIEWS_WITH_TEXT);
        // The tap closes the layer and runs the button's openPage command on the home page.
        yes.get(0).performClick();
        assertEquals("", layer());
        assertTrue(home().getmSrc().endsWith("/yes.html"));

        cmd("showAlert", "{'title':'Late','timeout':500,'sgcmdOnTimeout':"
                + "{'c':'openPage','p':{'src':'/late.html'}}}", null);
        // At 400 ms of the 500 ms timeout the alert still shows, and only its title is a text.
        idle(400);
        assertEquals("layer:Late|", layer());
        // By 600 ms the timeout has fired, closing the layer and running sgcmdOnTimeout.
        idle(200);
        assertEquals("", layer());
        assertTrue(home().getmSrc().endsWith("/late.html"));
    }

    @Test
    public void notificationShowsUntilItsTimeout() throws Exception {
        page = run.launch();
        cmd("presentNotification", "{'content':'<b>Sale</b>','presentationType':'pushTop','timeout':2}", null);
        // The notification layer holds no TextView, so layer() gives just "layer:".
        assertEquals("layer:", layer());
        // After 2100 ms the layer must be gone.
        idle(2100);
        assertEquals("", layer());
    }
}
