/*
 * Rebuilds WidiDevice objects from a Parcel through their package-visible (Parcel, byte)
 * constructor, passing zero for the byte, and allocates WidiDevice arrays.
 */
package com.intel.widi.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * WidiDeviceCreator class 
 */
final class WidiDeviceCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel in)
    {
        return new WidiDevice(in, (byte) 0);
    }
    
    @Override
    public final Object[] newArray(int size)
    {
        return new WidiDevice[size];
    }
}
