/*
 * Tests navigation commands on a launched AppRun and reads the result back from the view tree. cmd
 * wraps one command in a collection and sends it as coming from the backend (a null web view) or
 * from a page's SGWebView. tab finds a tab's SGNavigationStackView among the main content's
 * children, and pages renders its stack as a short string for assertions. Commands sent from a
 * page need no targetTab; the tests show that backend tab commands without one leave the screen
 * unchanged. Each test gets a fresh run in setUp, and tearDown stops it.
 */
package com.telbero.android.lib.controller.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbero.android.app25379.R;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.navigationstack.SGMainViewContainer;
import com.telbero.android.lib.view.custom.navigationstack.SGNavigationStackView;
import com.telbero.android.run.AppRun;
import com.telbero.android.view.SGStartupPage;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Navigation commands from the backend (no web view) or a page, and what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private AppRun run;
    private SGStartupPage page;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        page = run.launch();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private void cmd(String c, String p, SGWebView from) {
        // The quote replacement runs on the whole assembled string, so the single quotes inside p
        // become double quotes as well.
        run.perform("{'cmds':[{'c':'" + c + "','p':" + p + "}]}".replace('\'', '"'), from);
    }

    private SGNavigationStackView tab(String name) {
        ViewGroup content = (ViewGroup) page.findViewById(R.id.viewGroupMainContent);
        for (int i = 0; i < content.getChildCount(); i++) {
            // Every child of the content group is cast to a tab. An unknown name returns null, and
            // pages or top would then throw NullPointerException.
            SGNavigationStackView tab = (SGNavigationStackView) content.getChildAt(i);
            if (tab.tabName.equals(name)) {
                return tab;
            }
        }
        return null;
    }

    /** The tab's pages, bottom first; the shown one in capitals. */
    private String pages(String name) {
        String s = "";
        for (SGMainViewContainer c : tab(name).getStack()) {
            // Strips everything up to the last slash and the ".html", so "/pages/a2.html" becomes
            // "a2".
            String file = c.getWebView().getmSrc().replaceAll(".*/|\\.html", "");
            // Pages are comma-joined bottom first. For example, a1 hidden under a shown a2 gives
            // "a1,A2".
            s += (s.isEmpty() ? "" : ",") + (c.isShown() ? file.toUpperCase() : file);
        }
        return s;
    }

    private SGWebView top(String name) {
        // The tab's top web view serves as the sender, so commands from it act on that tab.
        return tab(name).getTopPage().getWebView();
    }

    @Test
    public void tabStacksFollowOpenShowPopAndBack() {
        cmd("openPage", "{'src':'/a1.html','targetTab':'a'}", null);
        cmd("openPage", "{'src':'/a2.html','targetTab':'a'}", null);
        cmd("openPage", "{'src':'/b1.html','targetTab':'b'}", null);
        // Opening pages into other tabs does not switch tabs: home stays shown, and a's pages are
        // stacked but none is shown.
        assertEquals("HOME", pages("home"));
        assertEquals("a1,a2", pages("a"));
        cmd("showTab", "{'targetTab':'a'}", null);
        // showTab hides home and shows the top page of tab a.
        assertEquals("home", pages("home"));
        assertEquals("a1,A2", pages("a"));
        cmd("popTab", "{'targetTab':'a'}", null);
        assertEquals("A1", pages("a"));
        // Sent from b's top page without targetTab, openPage adds to the sender's tab b.
        cmd("openPage", "{'src':'/b2.html'}", top("b"));
        cmd("openPage", "{'src':'/b3.html'}", top("b"));
        assertEquals("b1,b2,b3", pages("b"));
        cmd("popTabToRoot", "{}", top("b"));
        assertEquals("b1", pages("b"));

        cmd("openPage", "{'src':'/a3.html'}", top("a"));
        // The first back pops a3, leaving a1 shown, and the activity keeps running.
        page.onBackPressed();
        assertEquals("A1", pages("a"));
        assertFalse(page.isFinishing());
        // With only the root left in the shown tab, back finishes the activity.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void tabCommandsFromTheBackendNeedATargetTab() {
        // From the backend without targetTab, openPage goes onto home, while popTab, popTabToRoot
        // and flushTab change nothing, as "home,H2" shows.
        cmd("openPage", "{'src':'/h2.html'}", null);
        cmd("popTab", "{}", null);
        cmd("popTabToRoot", "{}", null);
        cmd("flushTab", "{}", null);
        assertEquals("home,H2", pages("home"));
        // With a target, flushTab removes everything above the root, so home alone is shown again.
        cmd("flushTab", "{'targetTab':'home'}", null);
        assertEquals("HOME", pages("home"));
        // cleanTab from a page empties its tab completely, root included.
        cmd("cleanTab", "{}", top("home"));
        assertEquals("", pages("home"));
    }

    @Test
    public void pageReplacesRefreshesAndClosesItself() throws Exception {
        cmd("openPage", "{'src':'/b1.html','targetTab':'b'}", null);
        cmd("openPage", "{'src':'/b2.html','targetTab':'b'}", null);
        // From b's top page, replacePage swaps b2 for b3 in place.
        cmd("replacePage", "{'src':'/b3.html'}", top("b"));
        assertEquals("b1,b3", pages("b"));
        // From the backend without a tab, this replacePage leaves home untouched; the later
        // "home,H2" still has the original root.
        cmd("replacePage", "{'src':'/h3.html'}", null);
        cmd("openPage", "{'src':'/h2.html'}", null);
        // closeView from b3's page removes that page from b.
        cmd("closeView", "{}", top("b"));
        assertEquals("b1", pages("b"));
        assertEquals("home,H2", pages("home"));
        cmd("refreshPage", "{}", top("home"));
        // refreshPage asks the backend for the page again; settle waits until that request has
        // been received.
        run.settle();
        List<JSONObject> gets = run.received("getPage");
        // The last getPage request is the refresh, because earlier ones belong to the pages opened
        // before it.
        JSONObject p = gets.get(gets.size() - 1);
        assertEquals(run.backend.getBaseUrl() + "h2.html", p.getString("url"));
        // The refresh requests the shown home page h2 with reload set to true.
        assertTrue(p.getBoolean("reload"));
    }

    @Test
    public void navigationBarShowsTitleAndHidesOnlyWithTargetTab() {
        // The navigation bar is the tab's first child, and the title is the bar's first child.
        ViewGroup bar = (ViewGroup) tab("home").getChildAt(0);
        TextView title = (TextView) bar.getChildAt(0);
        cmd("setNavigationBarParams", "{'title':'Start'}", top("home"));
        assertEquals("Start", title.getText().toString());
        cmd("openPage", "{'src':'/p.html','title':'Two'}", top("home"));
        assertEquals("Two", title.getText().toString());
        // Going back restores the title of the page now on top.
        page.onBackPressed();
        assertEquals("Start", title.getText().toString());
        ShadowLog.clear();
        // From the backend without targetTab, hideNavigationBar is rejected as not valid and the
        // bar stays visible.
        cmd("hideNavigationBar", "{'animation':'fade'}", null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        String logs = ShadowLog.getLogs().toString();
        assertTrue(logs, logs.contains("The command 'hideNavigationBar' is not valid."));
        cmd("hideNavigationBar", "{'targetTab':'home','animation':'fade'}", null);
        assertEquals(View.GONE, bar.getVisibility());
        // Sent from a page, showNavigationBar needs no targetTab.
        cmd("showNavigationBar", "{'animation':'fade'}", top("home"));
        assertEquals(View.VISIBLE, bar.getVisibility());
        cmd("setNavigationBar", "{'src':'/bar.html','targetTab':'home'}", null);
        // setNavigationBar puts a web view loading the given page in the bar's first position.
        assertTrue(((SGWebView) bar.getChildAt(0)).getmSrc().endsWith("/bar.html"));
    }

    @Test
    public void externalPageAndShareStartTheirIntents() {
        cmd("openPageExtern", "{'src':'https://example.com/x'}", null);
        Intent view = shadowOf(page).getNextStartedActivity();
        // An external page opens as a browsable ACTION_VIEW intent carrying the URL as its data.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/x", view.getDataString());
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
        cmd("shareItem", "{'title':'T','imageURL':'https://example.com/i.png','deepLink':'telbero://p/1'}", null);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        // shareItem starts a chooser that wraps an ACTION_SEND intent, with the deep link as its
        // text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("telbero://p/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
