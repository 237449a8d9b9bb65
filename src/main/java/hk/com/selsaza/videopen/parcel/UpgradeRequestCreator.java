/*
 * Rebuilds UpgradeRequest objects from a parcel and allocates typed arrays of them for Android's
 * Parcelable machinery.
 */
package hk.com.selsaza.videopen.parcel;

import android.os.Parcel;
import android.os.Parcelable;

final class UpgradeRequestCreator implements Parcelable.Creator{

	@Override
	public final Object createFromParcel(Parcel source) {
		return new UpgradeRequest(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new UpgradeRequest[size];
	}

}
