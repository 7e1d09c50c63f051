package com.telbero.android.controller.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.telbero.android.app.SGAbstractApplication;

/**
 * The client's content provider; it shares no data. It names the shop this build is made for:
 * the number that ends the app's package name (com.telbero.android.app25379 is shop 25379).
 */
public class SGClientContentProvider extends ContentProvider
{
	public static String getShopNumber()
	{
		String packageName = SGAbstractApplication.getContext().getPackageName();
		// The lazy prefix leaves every trailing digit to the group. "com.telbero.android.app25379"
		// gives "25379", and a name that ends in a letter gives an empty string.
		return packageName.replaceAll("^.*?(\\d*)$", "$1");
	}

	@Override
	public boolean onCreate()
	{
		// Returning true reports the provider as loaded; nothing needs setting up.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return null;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
