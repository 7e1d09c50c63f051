/*
 * Startup activity that builds the main screen and drawer, records any push notification or deep
 * link from its intent, then either asks for a server configuration or goes straight to startup
 * preparation. onCreate handles the intent data before initControllers and the config check. When
 * server config is enabled and nothing is stored, it shows AppConfigDialogFragment with this
 * activity as controller and returns. startup then resumes through onConfigurationSaved or
 * onConfigurationAborted, which both call prepareStartup. prepareStartup removes a legacy cache
 * database, clears expired cache entries and starts the core service. onStartupComplete calls it
 * again, and onNewIntent reruns both intent handlers for intents delivered to a running instance.
 */
package com.telbero.android.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.app.AppContext;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.app25379.R;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.controller.appconfig.listener.AppConfigCallback;
import com.telbero.android.lib.controller.appconfig.settings.AppConfigPrefs;
import com.telbero.android.lib.controller.appconfig.settings.AppConfigStatus;
import com.telbero.android.lib.controller.appconfig.settings.ServerUrlUtils;
import com.telbero.android.lib.controller.appconfig.ui.AppConfigDialogFragment;
import com.telbero.android.lib.controller.startup.StartupCallback;
import com.telbero.android.lib.controller.deeplink.DeepLinkHandler;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.push.PushConstants;
import com.telbero.android.lib.controller.push.PushNotificationHandler;
import com.telbero.android.lib.controller.push.FacebookPushHelper;
import com.telbero.android.lib.controller.login.provider.FacebookData;
import com.telbero.android.lib.controller.login.provider.IntercomData;
import com.telbero.android.lib.controller.login.provider.StandardData;
import com.telbero.android.lib.core.cache.engine.WebCacheEngine;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.backgroundmenu.menu.DrawerMenuView;
import com.telbero.android.lib.view.custom.backgroundmenu.drawer.DrawerStateListener;
import com.telbero.android.lib.view.custom.backgroundmenu.drawer.SGDrawerLayout;
import com.telbero.android.lib.view.custom.backgroundmenu.drawer.SGDrawerView;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

public class SGStartupPage extends SGActivityAbstract implements StartupCallback,
  AppConfigCallback {

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    //noinspection ConstantConditions
    if (AppConfig.forceLandscape) {
      // Orientation comes only from the build-time flag AppConfig.forceLandscape, so the user
      // cannot rotate between landscape and portrait.
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    setContentView(R.layout.smartphone_main_layout);

    // These fields are not declared in this class, so they are inherited from SGActivityAbstract
    // and filled here from the layout.
    this.contentContainer = (FrameLayout) findViewById(R.id.viewGroupMainContent);
    this.toolbarContainer = (ViewGroup) findViewById(R.id.viewGroupNavigationBar);
    this.navigationContainer = (ViewGroup) findViewById(R.id.viewGroupMenuBar);
    this.pageContainer = (ViewGroup) findViewById(R.id.viewGroupScanner);
    this.contentView = findViewById(R.id.containerNavigationBarAndContent);
    this.splashScreenContainer = (SGSplashScreenContainer) findViewById(R.id.viewSplashScreen);
    interjectionOverlay = (SGInterjectionOverlay) findViewById(R.id.viewPushOverlay);

    // Find the main views for the drawer menu
    final SGDrawerLayout drawerLayout = (SGDrawerLayout) findViewById(R.id.drawer_layout);
    final ViewGroup mainContentFrame =
      (ViewGroup) findViewById(R.id.frame_main_content);
    final ViewGroup standardDrawerFrame =
      (ViewGroup) findViewById(R.id.frame_standard_drawer);
    final ViewGroup backgroundDrawerFrame =
      (ViewGroup) findViewById(R.id.frame_background_drawer);
    final SGDrawerView drawerView =
      (SGDrawerView) findViewById(R.id.viewDrawer);

    // Set the views in the drawer menu
    drawerView.parentView = drawerLayout;
    // parentView has to be assigned before the lock-mode call below dereferences it. The same
    // R.id.viewDrawer view is looked up again and cast to DrawerMenuView for registration.
    drawerView.contentView = mainContentFrame;
    drawerView.standardDrawerView = standardDrawerFrame;
    drawerView.backgroundDrawerView = backgroundDrawerFrame;

    // Lock the drawer in its closed state (DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    drawerView.parentView.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

    // Register the drawer menu together with a drawer state listener.
    DrawerMenuView drawerMenuView = (DrawerMenuView) findViewById(R.id.viewDrawer);


    // A fresh DrawerStateListener is created for each onCreate, so a recreated activity registers
    // a new view and listener pair.
    appController.drawerRegistry.register(
      drawerMenuView,
      new DrawerStateListener()
    );

    // Push and deep-link intents are recorded before initControllers and before the server-config
    // check, so a launch that stops at the config dialog still keeps the notification and the
    // link.
    handlePushNotificationIntent();
    handleDeepLinkIntent();

    // Controllers are initialised before the config check, so they exist even when onCreate
    // returns early to show the dialog.
    initControllers();

    // With this flag off, the dialog and the server URL steps are skipped entirely, and startup
    // uses the settings the app was built with.
    if (AppConfig.isServerConfigEnabled) {
      // check whether the server config was already set up or saved
      boolean appConfigIsConfigured =
        AppConfigStatus.isConfigured()
          || AppContext.preferences.getInt("sg_sp_app_config_saved_config", 0) == 1;

      // The saved preference counts only when it equals 1. A missing key reads as 0 and, unless
      // AppConfigStatus reports configured, leads to the dialog.
      if (!appConfigIsConfigured) {
        AppConfigDialogFragment appConfigDialog = new AppConfigDialogFragment();
        appConfigDialog.controller = this;
        appConfigDialog.show(getSupportFragmentManager(), "SGServerConfigDialog");
        // Returning here skips prepareStartup. Without the dialog callbacks, the core service
        // would never be started.
        return;
      }

      // These three steps match onConfigurationSaved. forceNewBoot becomes true only when the
      // stored value is exactly 1.
      ServerUrlUtils.resolveServerUrl(AppConfigPrefs.getApiServerUrl());
      ServerUrlUtils.cacheAppIdentifier(AppConfigPrefs.getAppIdentifier());
      AppConfig.forceNewBoot = (AppConfigPrefs.getForceForNewBootApp() == 1);
    }

    prepareStartup();
  }

  /**
   * Takes the notification tag from the extras, drops repeats, and picks the Facebook, standard or
   * Intercom path. A notification is parked in notificationBackend when the controller is not
   * ready. That field holds a single value, so a second parked notification replaces the first.
   */
  private void handlePushNotificationIntent() {
    PushNotificationHandler pushNotificationHandler =
      appController.getPushNotificationHandler();

    Intent intent = super.getIntent();
    if (intent != null) {
      Bundle bundle = intent.getExtras();

      if (bundle != null) {

        String notificationTag = bundle.getString(PushConstants.notificationTagKey);

        if (notificationTag != null) {
          // lastNotificationId is static, so deduplication spans activity instances in the
          // process. For example, tag "a" delivered twice opens once, and the second delivery is
          // only logged.
          if (!notificationTag.equals(PushNotificationHandler.lastNotificationId)) {
            PushNotificationHandler.lastNotificationId = notificationTag;

            // A Facebook push is parked whenever the controller is not ready, whether or not it
            // carries a link.
            if (FacebookPushHelper.isFacebookNotification(bundle)) {
              FacebookData facebookData = new FacebookData(bundle);
              if (pushNotificationHandler.appController.isReady) {
                pushNotificationHandler.openFacebookPushNotification(facebookData);
              } else {
                pushNotificationHandler.notificationBackend = facebookData;
              }
            } else {
              StandardData standardData = new StandardData(bundle);
              // Unlike the Facebook case, a standard push is parked only when it carries a link
              // and the controller is not ready; a push without a link opens right away even
              // before the app is ready.
              if ((standardData.link != null)
                  && !pushNotificationHandler.appController.isReady) {
                pushNotificationHandler.notificationBackend = standardData;
              } else {
                pushNotificationHandler.openPushNotification(standardData);
              }
            }
          } else {
            Logger.debug(pushNotificationHandler.logTag, "cannot execute notification with id: "
                                                         + notificationTag + " was already opened.");
          }
        } else {
          // Without a tag, only Intercom pushes are handled. They are recognised by an intent data
          // URI beginning with "intercom_sdk", and other tagless extras are ignored.
          boolean intercomNotification = false;

          Uri uri = intent.getData();
          if (uri != null) {
            String uriString = uri.toString();
            intercomNotification = uriString.startsWith("intercom_sdk");

            if (intercomNotification) {
              Logger.info("SGPushNotificationHelperIntercom", "intercom push is found: " + uri.toString());
            }
          }

          if (intercomNotification) {
            IntercomData intercomData = new IntercomData(bundle);
            if (pushNotificationHandler.appController.isReady) {
              // The open call takes no argument, so intercomData is used only when the
              // notification is parked.
              pushNotificationHandler.openIntercomPushNotification();
            } else {
              pushNotificationHandler.notificationBackend = intercomData;
            }
          }

        }
      }
    }
  }

  /**
   * The data URI is passed on as it is, including null when the launching intent carries no data.
   */
  private void handleDeepLinkIntent() {
    DeepLinkHandler deepLinkHandler = appController.deepLinkHandler;

    Intent intent = getIntent();

    if (intent != null) {
      final Uri uri = intent.getData();
      deepLinkHandler.handleUri(uri);
    }
  }

  /**
   * These lifecycle overrides only delegate to the superclass.
   */
  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Can run several times: from onCreate, from either config callback and from onStartupComplete.
   * Each step here has to tolerate being repeated.
   */
  private void prepareStartup() {
    // old lite web cache engine data base
    int oldCacheDatabaseExists = SGAbstractApplication.getContext()
      .getDatabasePath("telbero_sql_based_web_cache_engine.db")
      .exists()
        ? 1
        : 0;

    // An engine is constructed and discarded before the file is deleted. After the deletion, later
    // calls find no file and skip this block.
    if (oldCacheDatabaseExists != 0) {
      Logger.debug("SG", "db0");

      new WebCacheEngine();
      SGAbstractApplication.getContext().deleteDatabase("telbero_sql_based_web_cache_engine.db");
    }

    // Expired cache entries are cleared on every call, including the second call from onStartupComplete;
    // the boot app stays, so the next start can replay it.
    AppContext.cacheStore.removeExpiredEntries();

    String versionName = "";

    try {
      PackageInfo pInfo = this.getPackageManager().getPackageInfo(
        this.getPackageName(), 0);
      versionName = pInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    // Starting the core service is the last step, after cache cleanup.
    AppContext.getCoreService().start();
  }

  @Override
  protected void onNewIntent(final Intent intent) {
    Logger.verbose(logTag, "call onNewIntent with intent: " + intent);
    super.onNewIntent(intent);
    // Both handlers read getIntent(), so the new intent must be stored first. Otherwise they would
    // reread the launch intent, and its tag would be rejected as already opened.
    setIntent(intent);
    handlePushNotificationIntent();
    handleDeepLinkIntent();
  }

  /**
   * Runs the preparation steps again, including the legacy database check and the expired-entry
   * cleanup.
   */
  @Override
  public final void onStartupComplete() {
    prepareStartup();
  }

  @Override
  public final void handleBackPressed() {
    // Delegates to the inherited Activity back handling.
    super.onBackPressed();
  }

  @Override
  public void onConfigurationSaved() {
    // The in-memory flag is set first. The stored server URL, app identifier and boot flag are
    // then applied exactly as onCreate applies them for an already configured app.
    AppConfigStatus.configured = true;
    ServerUrlUtils.resolveServerUrl(AppConfigPrefs.getApiServerUrl());
    ServerUrlUtils.cacheAppIdentifier(AppConfigPrefs.getAppIdentifier());
    AppConfig.forceNewBoot = (AppConfigPrefs.getForceForNewBootApp() == 1);
    prepareStartup();
  }

  /**
   * Without a configuration the app starts with the server it was built with.
   */
  @Override
  public void onConfigurationAborted() {
    // Continues startup without resolving a server URL or app identifier from preferences.
    prepareStartup();
  }

}
