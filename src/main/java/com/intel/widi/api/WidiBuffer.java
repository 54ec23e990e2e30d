package com.intel.widi.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wrapper class for a data buffer passed to or from the wfd service
 */
public class WidiBuffer implements Parcelable {

	public byte[] data;

    private WidiBuffer(Parcel in)
    {
        // Must read exactly what writeToParcel writes, one byte array; a null array comes back as
        // null.
        data = in.createByteArray();
    }

    /**
     * This is the entry point for WidiBufferCreator; the byte argument only selects this overload.
     */
    WidiBuffer(Parcel in, byte unused)
    {
        this(in);
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
	}

    public static final Parcelable.Creator CREATOR
    		= new WidiBufferCreator();

}
