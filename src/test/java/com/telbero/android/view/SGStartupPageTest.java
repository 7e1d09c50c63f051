/*
 * Drives SGStartupPage under Robolectric through its startup paths: the normal launch, the
 * server-config dialog (saving, switching server, cancelling), an app version change, back
 * presses, memory trimming, permission and activity results, and destruction. Each test gets a
 * fresh AppRun. AppConfig's static apiUrl, isServerConfigEnabled and appIdentifier are saved
 * before and written back afterwards, and AppConfigStatus.configured is reset, because several
 * tests change these statics and the changes would otherwise carry into later tests. A test either
 * uses run.launch() or the local launch, which keeps the ActivityController so the lifecycle can
 * be driven. What reached the backend is checked with firstReceived.
 */
package com.telbero.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telbero.android.app.AppContext;
import com.telbero.android.app25379.R;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.controller.appconfig.settings.AppConfigPrefs;
import com.telbero.android.lib.controller.appconfig.settings.AppConfigStatus;
import com.telbero.android.lib.controller.identity.ActivityResultListener;
import com.telbero.android.lib.controller.logger.service.SGLoggingService;
import com.telbero.android.lib.controller.permission.PermissionListener;
import com.telbero.android.lib.controller.permission.PermissionRequester;
import com.telbero.android.lib.core.cache.CacheEntry;
import com.telbero.android.lib.core.cache.WebStorageEntry;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.navigationstack.SGNavigationStackView;
import com.telbero.android.run.AppRun;
import com.telbero.android.stubs.backend.BackendServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The startup screen: start, server-config dialog, app update, back press and the other paths
 * of the base activity.
 */
@RunWith(RobolectricTestRunner.class)
public class SGStartupPageTest {

    private AppRun run;
    /**
     * These three hold the AppConfig statics as they were in setUp; tearDown restores them after
     * run.stop().
     */
    private String apiUrl;
    private boolean serverConfigEnabled;
    private String appIdentifier;

    @Before
    public void setUp() throws Exception {
        apiUrl = AppConfig.apiUrl;
        serverConfigEnabled = AppConfig.isServerConfigEnabled;
        appIdentifier = AppConfig.appIdentifier;
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.stop();
        AppConfig.apiUrl = apiUrl;
        AppConfig.isServerConfigEnabled = serverConfigEnabled;
        AppConfig.appIdentifier = appIdentifier;
        AppConfigStatus.configured = false;
    }

    /** Launches as AppRun does, keeping the controller to drive the lifecycle. */
    private ActivityController<SGStartupPage> launch(boolean settle) throws Exception {
        // ACTION_MAIN with CATEGORY_LAUNCHER is the intent a home screen sends, so the page starts
        // as a user would start it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start, postCreate, resume and visible.
        ActivityController<SGStartupPage> controller =
                Robolectric.buildActivity(SGStartupPage.class, launcher).setup();
        // Hands the controller's activity to the run, so run.settle and run.stop work with this
        // page.
        run.page = controller.get();
        if (settle) {
            run.settle();
        } else {
            // Without settling, only the main looper's queued tasks run. A dialog is then showing,
            // and the test can act on it before anything else moves on.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    /** The first command the backend received, or null. */
    private String firstReceived() {
        List<BackendServer.Received> received = run.backend.getReceived();
        // The batch is JSON with a cmds array, and this returns the "c" of its first entry. For
        // example, {"cmds":[{"c":"appStart"}]} gives "appStart".
        return received.isEmpty() ? null : received.get(0).batch.optJSONArray("cmds").optJSONObject(0).optString("c");
    }

    @Test
    public void launchLaysOutTheScreenLocksTheDrawerAndStartsTheCommandClient() throws Exception {
        SGStartupPage page = run.launch();

        assertNotNull(page.getPageContainer());
        assertNotNull(page.getSplashScreenContainer());
        assertNotNull(page.getInterjectionOverlay());
        DrawerLayout drawer = (DrawerLayout) page.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.LEFT));
        assertEquals("appStart", firstReceived());
    }

    private DialogFragment launchUnconfigured() throws Exception {
        AppContext.preferences.getInt("sg_sp_app_config_saved_config", 0);
        // Clearing every preference also drops the saved-config flag, which is why the page opens
        // the server-config dialog. The assertions below check that the dialog shows and that
        // nothing has reached the backend yet.
        AppContext.preferences.preferences.edit().clear().commit();
        DialogFragment dialog = (DialogFragment) launch(false).get().getSupportFragmentManager()
                .findFragmentByTag("SGServerConfigDialog");
        assertTrue(dialog.getDialog().isShowing());
        assertNull(firstReceived());
        return dialog;
    }

    @Test
    public void serverConfigDialogSavesTheEnteredServerAndStartsAgainstIt() throws Exception {
        DialogFragment dialog = launchUnconfigured();

        EditText server = (EditText) dialog.getDialog().findViewById(R.id.appconfig_api_url);
        server.setText(run.backend.getBaseUrl());
        ((EditText) dialog.getDialog().findViewById(R.id.appconfig_app_identifier)).setText("shop7");
        // Clicking start saves the entered values. settle then lets the appStart batch reach the
        // backend.
        dialog.getDialog().findViewById(R.id.appconfig_start).performClick();
        run.settle();

        assertEquals(run.backend.getBaseUrl(), AppConfigPrefs.getApiServerUrl());
        // Afterwards the saved-config flag reads 1 and the entered app identifier is the one in
        // use.
        assertEquals(1, AppContext.preferences.getInt("sg_sp_app_config_saved_config", 0));
        assertEquals("shop7", AppConfig.appIdentifier);
        assertEquals("appStart", firstReceived());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void enteringAnotherServerThanTheUnsavedOneWipesCacheAndPreferences() throws Exception {
        // An unsaved server "pg" is stored beforehand, and the dialog prefills it, as the
        // assertion on the text field checks.
        AppContext.preferences.putString("sg_sp_app_config_api_server_url", "pg");
        AppContext.preferences.putInt("sg_sp_app_config_saved_config", 0);
        // This entry is made before launch. Its absence after a different server is confirmed
        // shows that the cache was wiped.
        AppContext.cacheStore.putEntry(new CacheEntry("v", "s", "old server"));
        SGStartupPage page = launch(false).get();
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag("SGServerConfigDialog");
        EditText server = (EditText) dialog.getDialog().findViewById(R.id.appconfig_api_url);
        assertEquals("pg", server.getText().toString());

        server.setText(run.backend.getBaseUrl());
        dialog.getDialog().findViewById(R.id.appconfig_start).performClick();
        run.settle();

        assertNull(AppContext.cacheStore.getEntry("old server", "s"));
        assertEquals(run.backend.getBaseUrl(), AppConfigPrefs.getApiServerUrl());
        assertEquals("appStart", firstReceived());
    }

    @Test
    public void abortingTheServerConfigStartsWithTheBuiltInServer() throws Exception {
        // The built-in apiUrl points at the backend, so cancelling the dialog still starts against
        // a server that answers. The stored server URL stays "".
        AppConfig.apiUrl = run.backend.getBaseUrl();
        DialogFragment dialog = launchUnconfigured();

        dialog.getDialog().findViewById(R.id.appconfig_cancel).performClick();
        run.settle();

        assertEquals("", AppConfigPrefs.getApiServerUrl());
        assertEquals("appStart", firstReceived());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void anAppUpdateClearsCachedVariablesAndListDefinitionsOnce() throws Exception {
        // A stored version of 0 differs from the running app's, so this launch counts as an
        // update. Afterwards the stored value is 1.
        AppContext.preferences.putInt("sg_app_version", 0);
        AppContext.cacheStore.putEntry(new CacheEntry("v", "s", "kept?"));
        AppContext.listCache.listDefinitions.put("list", new JSONObject());
        // The first activity is fully destroyed before the second launch. That launch sees the
        // same stored version, so the re-added entry and list definition survive.
        launch(true).pause().stop().destroy();

        assertEquals(1, AppContext.preferences.getInt("sg_app_version", 0));
        assertNull(AppContext.cacheStore.getEntry("kept?", "s"));
        assertTrue(AppContext.listCache.listDefinitions.isEmpty());

        // The same version again: no update, the variables stay.
        AppContext.cacheStore.putEntry(new CacheEntry("v", "s", "kept?"));
        AppContext.listCache.listDefinitions.put("list", new JSONObject());
        launch(true);
        assertNotNull(AppContext.cacheStore.getEntry("kept?", "s"));
        assertEquals(1, AppContext.listCache.listDefinitions.size());
        // listCache lives in AppContext and is cleared so the definition added here does not reach
        // later tests.
        AppContext.listCache.listDefinitions.clear();
    }

    @Test
    public void backPressPopsTheModalPageThenTheTabThenExits() throws Exception {
        SGStartupPage page = run.launch();
        // The batch uses single quotes, which org.json's JSONObject parser accepts. openPage
        // pushes a second page onto the first tab, giving a stack size of 2.
        run.perform("{'cmds':[{'c':'openPage','p':{'src':'" + run.backend.getBaseUrl()
                + "pages/second.html','title':'Second'}}]}", null);
        SGNavigationStackView tab = (SGNavigationStackView)
                ((ViewGroup) page.findViewById(R.id.viewGroupMainContent)).getChildAt(0);
        assertEquals(2, tab.getStack().size());
        // The stack handler's private "pages" deque is read by reflection. Pushing a plain View
        // onto it imitates an open modal page.
        Deque<View> modal = ReflectionHelpers.getField(page.stackHandler, "pages");
        modal.push(new View(page));

        // The order is checked step by step: the first back press empties the modal stack and
        // leaves the tab alone, the second pops the tab from 2 pages to 1, and only the third
        // finishes the activity.
        page.onBackPressed();
        assertTrue(page.stackHandler.isStackEmpty());
        assertEquals(2, tab.getStack().size());
        page.onBackPressed();
        assertEquals(1, tab.getStack().size());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void trimMemoryPermissionAndActivityResultsAndDestroyRunTheirPaths() throws Exception {
        ActivityController<SGStartupPage> controller = launch(true);
        SGStartupPage page = controller.get();
        run.perform("{'cmds':[{'c':'openPage','p':{'src':'" + run.backend.getBaseUrl()
                + "pages/second.html','title':'Second'}}]}", null);
        SGNavigationStackView tab = (SGNavigationStackView)
                ((ViewGroup) page.findViewById(R.id.viewGroupMainContent)).getChildAt(0);

        // TRIM_MEMORY_COMPLETE clears the web cache of the page below the top, but not the cache
        // of the top page.
        page.onTrimMemory(Application.TRIM_MEMORY_COMPLETE);
        assertTrue(shadowOf(tab.getStack().get(0).getWebView()).wasClearCacheCalled());
        assertFalse(shadowOf(tab.getTopPage().getWebView()).wasClearCacheCalled());

        final List<Boolean> answers = new ArrayList<>();
        PermissionListener listener = new PermissionListener() {
            @Override
            public void onPermissionResult(boolean granted) {
                answers.add(granted);
            }
        };
        // The request returns false here, because CAMERA is not yet granted and the answer comes
        // later through onRequestPermissionsResult.
        assertFalse(PermissionRequester.getInstance().requestPermission(Manifest.permission.CAMERA, 2, listener));
        String[] camera = {Manifest.permission.CAMERA};
        // Three results arrive with request code 2: denied, an empty grant array, then granted.
        // Only two answers, [false, true], reach the listener, so the empty array produces no
        // answer, and the listener stays registered after its first answer.
        page.onRequestPermissionsResult(2, camera, new int[] {PackageManager.PERMISSION_DENIED});
        page.onRequestPermissionsResult(2, camera, new int[0]);
        page.onRequestPermissionsResult(2, camera, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("[false, true]", answers.toString());

        final List<Integer> results = new ArrayList<>();
        page.appController.activityResultHandler.activityResultListeners.add(new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                results.add(requestCode);
            }
        });
        Intent scan = new Intent("com.example.SCAN");
        // Request code 9 goes out with the intent. receiveResult sends the result back through the
        // page, and the listener added to activityResultHandler sees 9.
        page.startActivityForResult(scan, 9);
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, null);
        assertEquals(9, (int) results.get(0));

        // Destroying the page stops SGLoggingService and leaves AppContext with no current
        // activity.
        controller.pause().stop().destroy();
        Intent stopped = shadowOf((Application) page.getApplicationContext()).getNextStoppedService();
        assertEquals(SGLoggingService.class.getName(), stopped.getComponent().getClassName());
        assertNull(AppContext.getActivity());
    }

    /** An activity that is not the startup page. */
    public static class OtherActivity extends SGActivityAbstract {
    }

    @Test
    public void anOtherActivityRemovesItsLifecycleCallbacksWhenDestroyed() {
        // The Application's private mActivityLifecycleCallbacks list is read by reflection. Its
        // size must return to the starting count once the activity is destroyed, showing that the
        // callbacks it registered were removed.
        List<?> callbacks = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "mActivityLifecycleCallbacks");
        int before = callbacks.size();
        Robolectric.buildActivity(OtherActivity.class).setup().pause().stop().destroy();
        assertEquals(before, callbacks.size());
    }

    @Test
    public void clearingCacheAndPreferencesKeepsThePreservedKeys() {
        OtherActivity page = Robolectric.buildActivity(OtherActivity.class).setup().get();
        AppContext.cacheStore.putWebStorage("kept", new WebStorageEntry("[1]", 0));
        AppContext.cacheStore.putWebStorage("other", new WebStorageEntry("[2]", 0));
        // Only "kept" is named as preserved, so its web storage remains while "other" is removed.
        page.clearCacheAndPreferences(null, Arrays.asList("kept"), null, true);
        assertNotNull(AppContext.cacheStore.getWebStorage("kept", "1"));
        assertNull(AppContext.cacheStore.getWebStorage("other", "1"));
    }
}
