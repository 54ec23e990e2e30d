/*
 * Rebuilds WidiBuffer objects from a Parcel through their (Parcel, byte) constructor, passing zero
 * for the byte, and allocates WidiBuffer arrays.
 */
package com.intel.widi.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * WidiBufferCreator class 
 */
final class WidiBufferCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel in)
    {
        return new WidiBuffer(in, (byte) 0);
    }
    
    @Override
    public final Object[] newArray(int size)
    {
        return new WidiBuffer[size];
    }
}
