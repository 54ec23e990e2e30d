/*
 * Holds the properties of a display device as public fields and flattens them to and from an
 * Android Parcel. writeToParcel writes the fields in a fixed order, and the private Parcel
 * constructor reads them back in that same order, so the two must change together. Booleans travel
 * as the ints 1 or 0, and the type travels as its enum ordinal. WidiDeviceCreator, exposed as
 * CREATOR, rebuilds instances through the package-visible constructor that takes an extra byte.
 */
package com.intel.widi.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wrapper class for wfd device 
 */
public class WidiDevice implements Parcelable {


	public String address;

	public Integer deviceId;

	public String description;

	public WidiDeviceType type;

	public boolean secure;

	public int channel;

	public boolean enabled;

	public int signalStrength;

	public boolean connected;

	public String name;

	public String ipAddress;

	public String macAddress;

	public String hostName;

	public String vendor;

	public String product;

	public String version;


	
	protected int flags = 0;


	public WidiDevice() {		
	}



    /**
     * Each read must match writeToParcel. Any nonzero int becomes true, and the ordinal indexes
     * WidiDeviceType.values(), so 2 gives INTEL_P2P.
     */
    private WidiDevice(Parcel in)
    {
        name = in.readString();
        address = in.readString();
        deviceId = in.readInt();
        description = in.readString();
        
        vendor = in.readString();
        product = in.readString();
        version = in.readString();
        
        connected = in.readInt() != 0;
        secure = in.readInt() != 0;
        ipAddress = in.readString();
        macAddress = in.readString();
        hostName = in.readString();
        channel = in.readInt();
        enabled = in.readInt() != 0;
        signalStrength = in.readInt();
        int iType = in.readInt();
        type = WidiDeviceType.values()[iType];
        flags = in.readInt();
    }

    /**
     * Delegates to the private constructor so that WidiDeviceCreator, in the same package, can
     * build instances.
     */
    WidiDevice(Parcel in, byte unused)
    {
        this(in);
    }
    
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
    	
        dest.writeString(name);
        dest.writeString(address);
        dest.writeInt(deviceId);
        dest.writeString(description);
        
        dest.writeString(vendor);
        dest.writeString(product);
        dest.writeString(version);

        dest.writeInt(connected ? 1 : 0);
        dest.writeInt(secure ? 1 : 0);
        dest.writeString(ipAddress);
        dest.writeString(macAddress);
        dest.writeString(hostName);
        dest.writeInt(channel);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(signalStrength);
        dest.writeInt(type.ordinal());
        dest.writeInt(this.flags);
	}
	
    public static final Parcelable.Creator CREATOR
    		= new WidiDeviceCreator();

}
