/*
 * Relays card scan results, detection rectangles and cancellation to the scanner web view's event
 * helper; each method is a direct single call with its arguments unchanged.
 */
package com.telbero.android.lib.view.scanner;

import android.graphics.Rect;

import com.telbero.android.lib.controller.scanner.card.CardResult;

import io.card.payment.DetectionInfo;

public final class ScannerResultEvents extends ScannerFragment
{

	public final void sendScanResult(CardResult result, String image, int width, int height)
	{
		webView.getEventCallHelper().sendScanResult(result, image, width, height);
	}

	public final void sendDetection(Rect rect, DetectionInfo info)
	{
		webView.getEventCallHelper().sendDetection(rect, info);
	}

	public final void sendCancel()
	{
		webView.getEventCallHelper().sendCancel();
	}

}
