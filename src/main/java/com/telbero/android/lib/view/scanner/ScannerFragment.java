package com.telbero.android.lib.view.scanner;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.SGLibResources;
import com.telbero.android.lib.controller.callbacks.CloseViewListener;
import com.telbero.android.lib.controller.scanner.ScannerControl;
import com.telbero.android.lib.lifecycle.ActivityLifecycleListener;
import com.telbero.android.lib.util.UrlHelper;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.SGFragmentAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the barcode scanner: a camera preview with the scanner web view on top.
 */

public class ScannerFragment extends SGFragmentAbstract implements ActivityLifecycleListener, CloseViewListener
{

	// controls the Camera process and Scanner interface
	private ScannerControl controller;
	// camera preview of the scanner layout
	protected SGCameraPreview cameraPreview;
	// name of the entering animation
	public String animationName;
	/**
	 * Raw JSON text from the "eventParams" argument, parsed in attachActivity.
	 */
	private String eventParams;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		// The root layout is built once and reused when the fragment view is recreated.
		if (rootLayout == null)
		{

			activity = (SGActivityAbstract) getActivity();
			rootLayout = (RelativeLayout) View.inflate(activity, SGLibResources.layout.sg_scanner_fragment_layout, null);
			cameraPreview = (SGCameraPreview) rootLayout.findViewById(SGLibResources.id.camera_preview);
			// getting the active ScannerControl from the ScannerManager
			controller = AppContext.getActivity().appController.pageStack.scanner;

			if (controller != null)
			{
				controller.attachPreview(cameraPreview);
			}

			// attachActivity may already have set the web view, in which case arguments are not
			// read here.
			if (webView == null)
			{
				// getting arguments of the fragment
				readArguments();
				activity = AppContext.getActivity();
				pageUrl = UrlHelper.normalizeUrl(pageUrl);
				webView = new SGWebView(activity, "content");
				webView.replacePage(pageUrl, null, null, null, null, false);
			}

			// The web view may still sit in another layout; a view can have only one parent.
			if (webView.getParent() != null)
			{
				((ViewGroup) webView.getParent()).removeView(webView);
			}

			// adding the webview to the scanner
			rootLayout.addView(webView);

		}
		else
		{
			// the view already exists: detach it from its previous parent, if it still has one
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (rootLayout.getParent() != null)
					{
						((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
					}
				}
			});
		}

		return rootLayout;
	}

	@Override
	public final void readArguments()
	{
		super.readArguments();

		Bundle args = getArguments();
		// Without arguments the animation fields keep their previous values and applyAnimations is
		// not run.
		if (args != null)
		{
			String params = args.getString("eventParams");
			if (params != null)
			{
				eventParams = params;
			}

			animationName = args.getString("animation");

			// Runs after animationName is read so the chosen transition applies.
			applyAnimations();
		}
	}

	/**
	 * Attaches activity and loads the scanner page.
	 * Also sends event to scanner to connect
	 *
	 * @param newActivity the activity hosting the scanner
	 */
	public final void attachActivity(SGActivityAbstract newActivity)
	{
		activity = newActivity;
		pageUrl = UrlHelper.normalizeUrl(pageUrl);
		webView = new SGWebView(activity, "content");
		webView.replacePage(pageUrl, null, null, null, null, false);

		webView.setCloseViewListener(this);

		// sending event connection to scanner
		try
		{
			// Without eventParams the connect event carries an empty object; any JSONException is
			// only printed and no connect event is sent.
			webView.getEventCallHelper().sendConnect(new JSONObject(eventParams != null ? eventParams : "{}"));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Defaults to pull-up/pull-down; "foregroundLeft" and "foregroundRight" pick mirrored slide
	 * pairs.
	 */
	public void applyAnimations()
	{
		// initiating animations
		enterAnimation = SGLibResources.anim.sg_scanner_pull_up_in;
		exitAnimation = SGLibResources.anim.sg_scanner_pull_up_out;
		reenterAnimation = SGLibResources.anim.sg_scanner_pull_down_in;
		returnAnimation = SGLibResources.anim.sg_scanner_pull_down_out;
		// setting appropriate Animation
		if (animationName != null)
		{
			if (animationName.equals("foregroundLeft"))
			{
				enterAnimation = SGLibResources.anim.sg_slide_in_left;
				exitAnimation = SGLibResources.anim.sg_slide_out_right;
				reenterAnimation = SGLibResources.anim.sg_slide_in_right;
				returnAnimation = SGLibResources.anim.sg_slide_out_left;
			}
			else if (animationName.equals("foregroundRight"))
			{
				enterAnimation = SGLibResources.anim.sg_slide_in_right;
				exitAnimation = SGLibResources.anim.sg_slide_out_left;
				reenterAnimation = SGLibResources.anim.sg_slide_in_left;
				returnAnimation = SGLibResources.anim.sg_slide_out_right;
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		webView.onResume();
		// Transparent so the camera preview behind the web view stays visible.
		webView.setBackgroundColor(Color.TRANSPARENT);

		if (controller != null)
		{
			controller.startCamera();
		}

	}


	@Override
	public void onPause()
	{
		super.onPause();
		if (controller != null)
		{
			controller.pausePreview();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (controller != null)
		{
			controller.pausePreview();
		}
	}

	/**
	 * Clears the active scanner once its fragment is removed, so commands for the scanner do
	 * nothing until the next openScanner.
	 */
	public static void reset()
	{
		AppContext.getActivity().appController.pageStack.scanner = null;
	}

	@Override
	public final void dismissScanner()
	{
		if (controller != null)
		{
			controller.startScanning(null);
		}
	}
}
