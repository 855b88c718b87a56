/*
 * Parcelable holder for an integer width and height. writeToParcel writes width then height, and
 * CREATOR rebuilds an instance through the no-argument constructor and readFromParcel.
 */
package com.dorririx.core.util;

import android.os.Parcel;
import android.os.Parcelable;

public class GraphicUtil$Size implements Parcelable {
    public int width, height;

    public GraphicUtil$Size() {

    }

    public static final Creator<GraphicUtil$Size> CREATOR = new Creator<GraphicUtil$Size>() {
        @Override
        public GraphicUtil$Size createFromParcel(Parcel parcel) {
            GraphicUtil$Size s = new GraphicUtil$Size();
            s.readFromParcel(parcel);
            return s;
        }

        @Override
        public GraphicUtil$Size[] newArray(int size) {
            return new GraphicUtil$Size[size];
        }
    };

    /**
     * Reads must follow the same order as writeToParcel, or width and height swap.
     */
    public void readFromParcel(Parcel source) {
        width = source.readInt();
        height = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }

    /**
     * x becomes width and y becomes height.
     */
    public GraphicUtil$Size(int x , int y) {
        this.width = x;
        this.height = y;
    }
}
