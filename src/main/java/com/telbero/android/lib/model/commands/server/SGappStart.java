/*
 * Builds the appStart server command from app identifiers, device details, cached camera data, a
 * stored auto-login key and lists of supported services. The constructor stores the identifiers
 * and then calls createAndSetParameters. That method gathers screen, OS, carrier, locale and
 * cameras into nested value objects, wraps them in an appStart object, and hands it to the
 * superclass under the name "appStart". Camera data is probed once and saved in storage, so later
 * starts read the saved JSON instead of probing the hardware again.
 */
package com.telbero.android.lib.model.commands.server;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.telbero.android.app.AppContext;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.config.DeviceInfo;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.storage.StorageController;
import com.telbero.android.lib.core.cache.CacheEntry;
import com.telbero.android.lib.lifecycle.ActivityLifecycleListener;
import com.telbero.android.lib.model.camera.LegacyCameraInfo;
import com.telbero.android.lib.model.camera.LollipopCameraInfo;
import com.telbero.android.lib.model.commands.SGServerCommand;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SGappStart extends SGServerCommand implements
		ActivityLifecycleListener {

	/**
	 * The runtime simple class name is used, so a subclass logs under its own name.
	 */
	private String TAG = getClass().getSimpleName();

	private String mApiKey;
	private String mAppIdentifier;
	private String mAppVersion;
	private String mCodeBase;
	private String mAdvertisingId;
	/**
	 * Filled by createCameraInformationFromJSONArray and passed by reference into the device
	 * object.
	 */
	private LinkedList<camera> mCameraList = new LinkedList<camera>();

	private String bootAppIdentifier;

    private List<String> supportedLoginProviders;

	/**
	 * The scale is the density in dpi divided by the default density; see createAndSetParameters.
	 */
	private class screen {
		private int width;
		private int height;
		private float scale;

		public screen(int width, int height, float scale) {
			this.width = width;
			this.height = height;
			this.scale = scale;
		}
	}
	
	private class os {
		private String platform;
		private String ver;
		private String apiLevel;

		public os(String platform, String ver, String apiLevel) {
			this.platform = platform;
			this.ver = ver;
			this.apiLevel = apiLevel;
		}
	}

    private class camera {
        private boolean light;
        private int resolutionX;
        private int resolutionY;
        private String type;
        private boolean video;

        public camera(boolean light, int resolutionX, int resolutionY, String type, boolean video) {
            this.light = light;
            this.resolutionX = resolutionX;
            this.resolutionY = resolutionY;
            this.type = type;
            this.video = video;
        }
    }
	
	private class device {
		private String model;
		private screen screen;
		private os os;
		private String type;
		private String carrier;
		private String locale;
		private String advertisingId;
		private LinkedList<camera> cameras;

		public device(String model, screen screen, os os, String type,
				String carrier, String locale, LinkedList<camera> cameras, String advertisingId) {
			this.model = model;
			this.screen = screen;
			this.os = os;
			this.type = type;
			this.carrier = carrier;
			this.locale = locale;
			this.cameras = cameras;
			this.advertisingId = advertisingId;
		}
	}

	/**
	 * The top-level payload object that createAndSetParameters passes to
	 * setParametersForCompleteJson.
	 */
	private class appStart {
		private String apiKey;
		private boolean isDevelopmentApp;
		private String appIdentifier;
		private String appVersion;
		private String codebase;
		private String bootAppIdentifier;
		private device device;
		private String autologinKey;
		private List<String> supportedIdentityServices;
		private List<String> supportedAnalyticsServices;
        private List<String> supportedInAppMessagingServices;

		public appStart(String apiKey, boolean isDevelopmentApp,
				String appIdentifier, String appVersion, String codeBase,
				String bootAppIdentifier, device device, String autologinKey,
                List<String> supportedIdentityServices,
                List<String> supportedAnalyticsServices,
                List<String> supportedInAppMessagingServices) {
			this.apiKey = apiKey;
			this.isDevelopmentApp = isDevelopmentApp;
			this.appIdentifier = appIdentifier;
			this.codebase = codeBase;
			this.appVersion = appVersion;
			this.bootAppIdentifier = bootAppIdentifier;
			this.device = device;
			this.autologinKey = autologinKey;
			this.supportedIdentityServices = supportedIdentityServices;
			this.supportedAnalyticsServices = supportedAnalyticsServices;
            this.supportedInAppMessagingServices = supportedInAppMessagingServices;
		}

	}

	public SGappStart(String apiKey, String appIdentifier, String appVersion,
			String codeBase, String advertisingId, String bootAppIdentifier) {
		this.mApiKey = apiKey;
		this.mAppIdentifier = appIdentifier;
		this.mAppVersion = appVersion;
		this.mCodeBase = codeBase;
		this.mAdvertisingId = advertisingId;
		// In release builds the boot app identifier is always null, whatever the caller passes.
		if(AppConfig.isReleaseBuild){
			this.bootAppIdentifier = null;
		}else{
			this.bootAppIdentifier = bootAppIdentifier;
		}
		
		// Must run after the fields above are set, because it reads mApiKey, mAppIdentifier,
		// mAppVersion, mCodeBase, mAdvertisingId and bootAppIdentifier.
		createAndSetParameters();
	}

	
	/**
	 * 
	 * Method retrieves camera information from database or if not there, get information and saves into database.
	 */
	protected void getCameraInformation(){
		StorageController mSGStorageController = AppContext.getStorageController();
		// The put further down writes the same two strings, so a successful first probe is found
		// here on later starts.
		CacheEntry mCameraInformation = mSGStorageController.getEntry("cameraInformation", "cameraContext");
		if(mCameraInformation != null){
			JSONArray cameraArray = null;
			Logger.info(TAG, "getSavedCameraInformation()/information is read from database/cache.");
		    try {
				// The saved value is JSON array text; a parse failure is only printed, and the
				// camera list gets no entries from the cache.
				cameraArray = new JSONArray(mCameraInformation.value);
				
				createCameraInformationFromJSONArray(cameraArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			Logger.info(TAG, "getSavedCameraInformation()/save camera information in database.");
			JSONArray mNewCameraInformation = null;
			
			// Lollipop and newer devices use LollipopCameraInfo; older ones use LegacyCameraInfo.
			if(DeviceInfo.isAtLeastSdk(Build.VERSION_CODES.LOLLIPOP)){
				mNewCameraInformation = LollipopCameraInfo.getCameraInfo();
			}else{
				mNewCameraInformation = LegacyCameraInfo.getCameraInfo();
			}
			
			// Only a non-empty result is saved, so a device that reports no cameras is probed
			// again on every start and sends an empty camera list.
			if(mNewCameraInformation.length() > 0){
				mSGStorageController.putEntry(new CacheEntry(
						mNewCameraInformation.toString(), "cameraContext", "cameraInformation"));
				
				createCameraInformationFromJSONArray(mNewCameraInformation);
			}
		}
	}

	protected void createCameraInformationFromJSONArray(final JSONArray jsonArray) {

		if(jsonArray != null){
			try {
				boolean light;
				int resolutionX;
				int resolutionY;
				String type;
				boolean video;
				JSONObject cameraJSONObject = null;
				
				// Every element needs all five keys with the right types; the first missing or
				// mistyped key throws and ends the loop, keeping the cameras already added from
				// earlier elements.
				for (int i = 0; i < jsonArray.length(); i++) {
					cameraJSONObject = jsonArray.getJSONObject(i);
					
					light = cameraJSONObject.getBoolean("light");
					resolutionX = cameraJSONObject.getInt("resolutionX");
					resolutionY = cameraJSONObject.getInt("resolutionY");
					video = cameraJSONObject.getBoolean("video");
					type = cameraJSONObject.getString("type");
					
					mCameraList.add(new camera(
							light,
							resolutionX,
							resolutionY,
							type,
							video
							));
			
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// A null array only logs a warning, and the camera list stays as it was.
			Logger.warn(TAG, "createCameraInformation()/no cameraInformation available.");
		}
	}

	/*
	 * Supported identity services used for social login
	 */
    private List<String> prepareSupportedIdentityServices() {
		// The list holds "facebook" only when AppConfig.facebookEnabled is set; otherwise it is
		// empty.
		List<String> supportedIdentityProviders = new ArrayList<>();
		if (AppConfig.facebookEnabled) {
			supportedIdentityProviders.add("facebook");
		}
		return supportedIdentityProviders;
    }

    /*
     * Supported analytics services for which events should be published to
     */
    private List<String> prepareSupportedAnalyticsServices() {
		// For example, with facebookEnabled true the result is [facebook, appsFlyer, google]; with
		// it false the result is [appsFlyer, google].
		List<String> supportedAnalyticsProviders = new ArrayList<>();
		if (AppConfig.facebookEnabled) {
            supportedAnalyticsProviders.add("facebook");
        }
		// AppsFlyer is always enabled
		supportedAnalyticsProviders.add("appsFlyer");
		// Google is always enabled
		supportedAnalyticsProviders.add("google");
		return supportedAnalyticsProviders;
    }

	private List<String> prepareSupportedInAppMessagingServices() {
		List<String> supportedInAppMessagingServices = new ArrayList<>();
		// The list holds "intercom" only when AppConfig.isIntercomAvailable is set; otherwise it
		// is empty.
		if(AppConfig.isIntercomAvailable) {
			supportedInAppMessagingServices.add("intercom");
		}
		return supportedInAppMessagingServices;
	}

	/**
	 * helper method to set parameters for the complete appStart object.
	 */
	private void createAndSetParameters() {

		int densityDpi = DeviceInfo.getDensityDpi();
		int widthPixels = DeviceInfo.getScreenWidth();

        // The height comes from the application context's display metrics, while the width and
        // density come from DeviceInfo.
        int heightPixels = SGAbstractApplication.getContext().getResources().getDisplayMetrics().heightPixels;

		String version = android.os.Build.VERSION.RELEASE;
		String apiLevel = String.valueOf(android.os.Build.VERSION.SDK_INT);

		TelephonyManager mTelephonyManager = ((TelephonyManager) 
				SGAbstractApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE));

		String networkOperatorName = mTelephonyManager.getNetworkOperatorName();

		// Must run before the device object is built, so mCameraList is already filled when it is
		// handed over.
		getCameraInformation();

		// DENSITY_DEFAULT is 160, so a 480 dpi screen gives a scale of 3.0 and a 240 dpi screen
		// gives 1.5.
		screen s = new screen(widthPixels, heightPixels, densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
		os o = new os("android", version, apiLevel);

		device d = new device(android.os.Build.MODEL, s, o,
				AppConfig.getDeviceType(), networkOperatorName,
				Locale.getDefault().getLanguage(), mCameraList, mAdvertisingId);

		appStart a = new appStart(this.mApiKey, AppConfig.isDevelopmentApp,
				this.mAppIdentifier, this.mAppVersion, this.mCodeBase,
				this.bootAppIdentifier, d, getAutologinKey(), prepareSupportedIdentityServices(),
                prepareSupportedAnalyticsServices(), prepareSupportedInAppMessagingServices());

		// The whole nested payload is registered under the name "appStart".
		super.setParametersForCompleteJson("appStart", a);

	}

	/**
	 * Method to retrieve autoLoginKey from cache for API calls.
	 * 
	 * @return the cached auto login key, or null if there is none.
	 */
	public String getAutologinKey() {
		String autoLoginKey = null;

		StorageController mStorageController = AppContext.getStorageController();
		// Looks up the key "autoLoginKey" in the "appStart" context.
		CacheEntry cacheEntry = mStorageController.getEntry("autoLoginKey", "appStart");

		// A missing entry, a null value, or the literal text "null" all lead to a null result.
		if(cacheEntry != null && cacheEntry.value != null && !cacheEntry.value.equals("null")){
			autoLoginKey = cacheEntry.value;
		}

		return autoLoginKey;
	}

}
