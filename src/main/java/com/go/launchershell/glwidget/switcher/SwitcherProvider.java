/*
 * Content provider over the switcher table in SwitcherDbHelper's database. Each call builds
 * SqlArguments from the URI and selection and uses its table, where and args fields. Delete,
 * insert and update notify the resolver on the URI only when a row changed. query registers its
 * cursor for those notifications, so open cursors learn of each save.
 */
package com.go.launchershell.glwidget.switcher;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class SwitcherProvider extends ContentProvider{

	public static final Uri CONTENT_URI = Uri.parse("content://" + "com.go.glwidget.switcher.setting" + "/switcher");
	
	/**
	 * Created in onCreate; SQLiteOpenHelper opens the database lazily on the first
	 * getWritableDatabase call, which is where the helper's onCreate or onUpgrade runs.
	 */
	private SwitcherDbHelper mSwitchDbHelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SqlArguments cdbUrl = new SqlArguments(uri,selection,selectionArgs);
		SQLiteDatabase db = mSwitchDbHelper.getWritableDatabase();
		int rows = db.delete(cdbUrl.table,cdbUrl.where, cdbUrl.args);
		// A delete that matches no rows sends no notification.
		if (rows > 0) {
			Context context = getContext();
			ContentResolver resolver = context.getContentResolver();
			resolver.notifyChange(uri, null);
		}
		return rows;
	}

	@SuppressWarnings("deprecation")
	@Override
	public String getType(Uri uri) {
		SqlArguments cdbUrl = new SqlArguments(uri,null,null);
        // Empty where gives a directory type, otherwise an item type; both end with the table
        // name.
        return TextUtils.isEmpty(cdbUrl.where) ? "vnd.android.cursor.dir/" + cdbUrl.table : "vnd.android.cursor.item/" + cdbUrl.table;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Built from the URI alone, since insert takes no selection.
		SqlArguments cdbUrl = new SqlArguments(uri);
		SQLiteDatabase db = mSwitchDbHelper.getWritableDatabase();
		long rowId = db.insert(cdbUrl.table, null, values);
		// SQLiteDatabase.insert returns -1 on failure, so that case returns null instead of a row
		// URI. Observers are told of each new row, as delete and update tell of theirs.
		if(rowId > 0){
			getContext().getContentResolver().notifyChange(uri, null);
			return ContentUris.withAppendedId(uri, rowId);
		}
		return null;
	}

	@Override
	public boolean onCreate() {
		mSwitchDbHelper = new SwitcherDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri url, String[] projectionIn, String selection,
			String[] selectionArgs, String sortOrder) {
		
		Cursor cursor = null;
		SqlArguments cdbUrl = new SqlArguments(url,selection, selectionArgs);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(cdbUrl.table);
        // Any error is printed and null is returned instead of a cursor, so callers must check for
        // null.
        try {
        SQLiteDatabase db = mSwitchDbHelper.getWritableDatabase();
        cursor = qb.query(db, projectionIn,cdbUrl.where, cdbUrl.args, null ,null, sortOrder);
        // Ties the cursor to this URI, so notifyChange from delete, insert or update marks it
        // changed.
        cursor.setNotificationUri(getContext().getContentResolver(), url);
        } catch(Exception e){
        	e.printStackTrace();
        }
        return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SqlArguments cdbUrl = new SqlArguments(uri,selection,selectionArgs);
		SQLiteDatabase db = mSwitchDbHelper.getWritableDatabase();
		int rows = db.update(cdbUrl.table, values, cdbUrl.where, cdbUrl.args);
		// As with delete, zero updated rows means no notification.
		if(rows > 0){
			Context context = getContext();
			ContentResolver resolver = context.getContentResolver();
			resolver.notifyChange(uri, null);
		}
		return rows;
	}
}
