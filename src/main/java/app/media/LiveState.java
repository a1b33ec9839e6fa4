/*
 * Parcelable live-media state holding one label string; CREATOR rebuilds it through the Parcel
 * constructor, which reads back what writeToParcel writes.
 */
package app.media;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveState extends MediaState {
	public static final Parcelable.Creator<LiveState> CREATOR = new Parcelable.Creator<LiveState>() {
		@Override
		public LiveState createFromParcel(Parcel source) {
			return new LiveState(source);
		}

		@Override
		public LiveState[] newArray(int size) {
			return new LiveState[size];
		}
	};
	public String label;

	public LiveState(Builder builder) {
	}

	public LiveState() {
	}

	public LiveState(Parcel source) {
		// Parcel strings may be null, so a null label survives the round trip as null.
		label = source.readString();
	}

	public static class Builder {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(label);
	}
}
