/*
 * Carries one switch's type, level and enabled flag and writes them to a Parcel as three ints.
 * SwitchModelCreator reads them back in the same order, so the two must change together.
 */
package com.go.launchershell.glwidget.switcher.business;

import android.os.Parcel;
import android.os.Parcelable;

public class SwitchModel implements Parcelable {

	int type;
	int level;
	boolean enabled;

	public static final Parcelable.Creator CREATOR = new SwitchModelCreator();

	public SwitchModel() {
	}

	public SwitchModel(int type, int level, boolean enabled) {
		this.type = type;
		this.level = level;
		this.enabled = enabled;
	}

	public int getType() {
		return type;
	}

	public int getLevel() {
		return level;
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeInt(level);
		// enabled travels as 1 or 0, and the reader treats only 1 as true.
		dest.writeInt(enabled ? 1 : 0);
	}
}
