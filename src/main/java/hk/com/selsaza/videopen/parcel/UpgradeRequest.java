/*
 * Carries a URL and a list of form parameters across a binder as a Parcelable; the parcel
 * constructor must read in writeToParcel's order, URL first, then list.
 */
package hk.com.selsaza.videopen.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.apache.http.NameValuePair;

public class UpgradeRequest implements Parcelable{
	
	private String url;
	
	private List params;
	
	public UpgradeRequest(){};
	
	@SuppressWarnings("unchecked")
	public UpgradeRequest(Parcel in){
		url = in.readString();
		// The list is rebuilt with the NameValuePair class loader so that its elements can be
		// unparceled.
		params = in.readArrayList(NameValuePair.class.getClassLoader());
	}
	
	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}
	
	public final void setParams(List currentParams){
		this.params = currentParams;
	}
	
	public final List getParams(){
		return this.params;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(url);
		out.writeList(params);
	}
	
	public static final Parcelable.Creator CREATOR = new UpgradeRequestCreator();

}
