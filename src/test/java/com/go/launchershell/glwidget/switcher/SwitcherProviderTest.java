/*
 * Tests the switch-row content provider through the application's ContentResolver under
 * Robolectric. One test runs bulk insert, insert, update and deletes, and counts the change
 * notifications that the resolver's shadow records. The other builds a version-1 setting.db by
 * hand, then checks that the first query through the provider leaves it at version 2 and gives the
 * old row a switch_widget_style of 1. The helpers build rows, count notifications and list switch
 * ids by position.
 */
package com.go.launchershell.glwidget.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The switch store through the content resolver, with the provider the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class SwitcherProviderTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = context.getContentResolver();
	private final Uri uri = SwitcherProvider.CONTENT_URI;

	/**
	 * Every row built here carries switch_widget_style 1, so no assert depends on a default for
	 * that column.
	 */
	private static ContentValues row(int widget, int pos, int id) {
		ContentValues values = new ContentValues();
		values.put("widget_id", widget);
		values.put("switch_pos", pos);
		values.put("switch_id", id);
		values.put("switch_widget_style", 1);
		return values;
	}

	/**
	 * Counts all notifications recorded since the test began, item URIs included, so the asserts
	 * below are running totals rather than per-call counts.
	 */
	private int notifications() {
		List<ShadowContentResolver.NotifiedUri> list = shadowOf(resolver).getNotifiedUris();
		return list.size();
	}

	/**
	 * Joins the switch_id of each matching row, ordered by switch_pos, with single spaces. For
	 * example, ids 5, 3 and 12 at positions 1 to 3 give "5 3 12". No match gives the empty string
	 * after trim.
	 */
	private String ids(String where) {
		StringBuilder out = new StringBuilder();
		try (Cursor c = resolver.query(uri, null, where, null, "switch_pos")) {
			while (c.moveToNext()) {
				out.append(c.getInt(c.getColumnIndex("switch_id"))).append(' ');
			}
		}
		return out.toString().trim();
	}

	@Test
	public void insertQueryUpdateDeleteNotifyObservers() {
		// Widget 8's row is here so the later deletes on widget 7 can be shown to leave it in
		// place.
		assertEquals(3, resolver.bulkInsert(uri, new ContentValues[] { row(7, 1, 5), row(7, 2, 3), row(8, 1, 9) }));
		Uri one = resolver.insert(uri, row(7, 3, 12));
		// The three bulk rows and the single insert notify four times in all.
		assertEquals(4, notifications());
		// The URI returned by insert names one row, so getType gives the item type.
		assertEquals("vnd.android.cursor.item/switcher", resolver.getType(one));
		assertEquals("5 3 12", ids("widget_id=7"));

		ContentValues values = new ContentValues();
		values.put("switch_id", 18);
		// Only widget 7's position-2 row matches, and the one update brings the total to 5
		// notifications.
		assertEquals(1, resolver.update(uri, values, "widget_id=7 and switch_pos=2", null));
		assertEquals("5 18 12", ids("widget_id=7"));
		assertEquals(5, notifications());

		// Deleting by the item URI removes only row 12. The where-delete then takes the remaining
		// two rows of widget 7, and each call adds one notification: 5 + 2 = 7.
		assertEquals(1, resolver.delete(one, null, null));
		assertEquals(2, resolver.delete(uri, "widget_id=7", null));
		assertEquals(7, notifications());
		// nothing removed, nothing told
		assertEquals(0, resolver.delete(uri, "widget_id=7", null));
		assertEquals(7, notifications());
		assertEquals("", ids("widget_id=7"));
		assertEquals("9", ids("widget_id=8"));
		// Index 6 is the seventh notification, from the where-delete, and it names the table URI
		// rather than a row.
		assertEquals(uri, shadowOf(resolver).getNotifiedUris().get(6).uri);
	}

	@Test
	public void versionOneDatabaseUpgradesWithStyleOne() {
		// This only works if the provider opens this same file name; otherwise the query would see
		// a fresh database without the old row.
		File file = context.getDatabasePath("setting.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		// The version-1 table has no switch_widget_style column, so the style asserted below can
		// only come from the upgrade.
		old.execSQL("CREATE TABLE switcher (_id INTEGER PRIMARY KEY, widget_id INTEGER, switch_pos INTEGER, switch_id INTEGER)");
		old.execSQL("INSERT INTO switcher (widget_id, switch_pos, switch_id) VALUES (4, 1, 11)");
		old.setVersion(1);
		old.close();

		// This query is the first open through the provider, and that open runs the upgrade.
		try (Cursor c = resolver.query(uri, null, "widget_id=4", null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(11, c.getInt(c.getColumnIndex("switch_id")));
			assertEquals(1, c.getInt(c.getColumnIndex("switch_widget_style")));
		}
		// A separate read-only handle reads the user version the upgrade stored.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(2, db.getVersion());
		db.close();
	}
}
