/*
 * Holds four strings, an enabled flag and a payload, and moves them through an Android Parcel.
 * writeToParcel writes the fields in a fixed order (strings, payload, flag). The Parcel
 * constructor reads them back in that same order, so a change to one side must be mirrored in the
 * other.
 */
package com.tm.corelib;

import android.os.Parcel;
import android.os.Parcelable;

public class ROEvent implements Parcelable {
	
	private String category;
	private String action;
	private String label;
	private String detail;
	private boolean enabled;
	private EventPayload payload;
	
	public ROEvent() {}

	public ROEvent(Parcel in) {
		category = in.readString();
		action = in.readString();
		label = in.readString();
		detail = in.readString();
		// readValue needs EventPayload's class loader to rebuild the payload object; a payload
		// written as null comes back as null.
		payload = (EventPayload) in.readValue(EventPayload.class.getClassLoader());
		// The flag travels as one byte, 1 for true and 0 for false; any non-zero byte reads back
		// as true.
		enabled = in.readByte() != 0;
	}

	public final EventPayload getPayload() {
		return payload;
	}

	public final void setPayload(EventPayload payload) {
		this.payload = payload;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final void setAction(String action) {
		this.action = action;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final void setDetail(String detail) {
		this.detail = detail;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(category);
		dest.writeString(action);
		dest.writeString(label);
		dest.writeString(detail);
		dest.writeValue(payload);
		dest.writeByte((byte) (enabled ? 1 : 0));
	}
	
	public static final Parcelable.Creator CREATOR = new ROEventCreator();
}
