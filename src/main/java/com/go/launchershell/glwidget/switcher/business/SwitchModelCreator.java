package com.go.launchershell.glwidget.switcher.business;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds SwitchModel from a parcel. Reads must follow the write order in
 * SwitchModel.writeToParcel: type, level, enabled.
 */
final class SwitchModelCreator implements Parcelable.Creator 
{
    /* (non-Javadoc)
     * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
     */
    public Object createFromParcel(Parcel source) 
    {
        return createModel(source);
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable.Creator#newArray(int)
     */
    public Object[] newArray(int size) 
    {
        return createArray(size);
    }
    
    /**
     * Create a model instance from parcel.
     * @param source
     * @return A model.
     */
    public SwitchModel createModel(Parcel source) 
    {
        SwitchModel model = new SwitchModel();
        model.type = source.readInt();
        model.level = source.readInt();
        // Any stored value other than 1 reads as disabled.
        model.enabled = source.readInt() == 1;
        return model;
    }
    /**
     * Create an array of models.
     * @param size
     * @return Always null.
     */
    public SwitchModel[] createArray(int size) 
    {
        return null;
    }

}
