/*
 * Reads build resources into AppConfig, then hands over to SGAbstractApplication.onCreate, which
 * depends on those values, notably AppConfig.debug for the logging setup and AppConfig.apiUrl for
 * the network stack.
 */
package com.telbero.android.app;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.telbero.android.app25379.R;
import com.telbero.android.controller.provider.SGClientContentProvider;
import com.telbero.android.lib.SGLibResources.StringIds;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.config.DeviceInfo;
import com.telbero.android.lib.controller.intercom.IntercomRegistrations;

public class SGApplication extends SGAbstractApplication
{

	@Override
	public void onCreate()
	{
		// Tablet only if the screen size class is large or bigger, the device supports the tablet
		// layout and the app resource enables it; a normal-size screen gives false whatever the
		// other two say.
		boolean isTablet = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE)
				&& DeviceInfo.supportsTabletLayout() && getResources().getBoolean(R.bool.isTabletApp);

		boolean debug = getResources().getBoolean(R.bool.debug);
		String codeBase = getResources().getString(R.string.codeBase);
		String serverApiKey = getResources().getString(R.string.serverApiKey);
		String appIdentifier = getResources().getString(R.string.appIdentifier);
		String apiUrl = getResources().getString(R.string.apiUrl);
		String appName = getResources().getString(R.string.app_name);

		// An empty apiUrl resource falls back to the default endpoint.
		if (TextUtils.isEmpty(apiUrl)) {
			apiUrl = "https://api.backend.example/";
		}

		String appVersion = null;
		try {
			// Stays null if the package lookup fails; the exception is only printed.
			appVersion = getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String shopNumber = SGClientContentProvider.getShopNumber();

		//set the config variables
		AppConfig.shopNumber = shopNumber;
		AppConfig.codeBase = codeBase;
		AppConfig.debug = debug;
		AppConfig.appIdentifier = appIdentifier;
		AppConfig.tablet = isTablet;
		AppConfig.appVersion = appVersion;
		AppConfig.apiUrl = apiUrl;
		AppConfig.serverApiKey = serverApiKey;
		AppConfig.appName = appName;
		Resources dynamicRes = instance.getResources();
		String dynamicFbId = dynamicRes.getString(StringIds.facebook_app_id);
		// Facebook is enabled when the id is present and not the placeholder, and always in debug
		// builds; for example, the placeholder with debug false gives false.
		AppConfig.facebookEnabled = !(dynamicFbId == null || dynamicFbId.equals("YOUR_FACEBOOK_APP_ID")) || AppConfig.debug;
		AppConfig.isIntercomAvailable = IntercomRegistrations.isConfigured(instance);
		// Called last, so the parent's setup sees every AppConfig value assigned above.
		super.onCreate();
	}
}
