/*
 * Holds one checked-in place in public fields and moves it between three forms: JSON through
 * fromJson and toJson, a Parcel through writeToParcel and CREATOR, and a TypedPayload whose
 * getType is 0 and whose getData is the instance itself. NaN marks unknown coordinates and -1
 * marks an unset rank. fromJson turns absent keys into null or NaN, and toJson leaves those values
 * out, so a JSON round trip keeps absent values absent. Rank travels only through the Parcel.
 */
package com.dorririx.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.dorririx.core.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

import app.story2.TypedPayload;

public class CheckedInLocation implements Parcelable, TypedPayload {
    public String locationId;
    public String placeId;
    public String title;
    public String description;
    /**
     * Stays -1 unless the seven-argument constructor or the Parcel constructor sets it.
     */
    public int rank = -1;
    /**
     * NaN means unknown; toJson writes the lat and long keys only for values that are not NaN.
     */
    public double latitude = Double.NaN;
    public double longitude = Double.NaN;

    /**
     * Returns null for a null object. A missing string key becomes null through optString's null
     * fallback, and a missing or non-numeric lat or long becomes NaN through optDouble, so an
     * empty object gives all-null strings and NaN coordinates. Rank is not read here and stays -1.
     */
    public static CheckedInLocation fromJson(JSONObject jsonObject) {
        CheckedInLocation checkedInLocation = null;
        if (jsonObject != null) {
            String lid = jsonObject.optString("lid", null);
            String placeId = jsonObject.optString("place_id", null);
            String title = jsonObject.optString("title", null);
            String description = jsonObject.optString("description", null);
            double lat = jsonObject.optDouble("lat");
            double lon = jsonObject.optDouble("long");
            checkedInLocation = new CheckedInLocation(lid, placeId, title, description, lat, lon);
        }
        return checkedInLocation;
    }

    /**
     * Null strings and NaN coordinates produce no key rather than a JSON null. JSONObject.put
     * rejects NaN, so the NaN checks also keep put from throwing. Rank is never written. A
     * JSONException is logged at debug level, and the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (title != null) {
                jsonObject.put("title", title);
            }
            if (description != null) {
                jsonObject.put("description", description);
            }
            if (placeId != null) {
                jsonObject.put("place_id", placeId);
            }
            if (locationId != null) {
                jsonObject.put("lid", locationId);
            }
            if (!Double.isNaN(latitude)) {
                jsonObject.put("lat", latitude);
            }
            if (!Double.isNaN(longitude)) {
                jsonObject.put("long", longitude);
            }
        } catch (JSONException e) {
            AppLogger.logDebug(AppLogger.tagFor(CheckedInLocation.class), e.getMessage());
        }
        return jsonObject;
    }

    public CheckedInLocation(String lid, String placeId, String title, String description, double lat, double lon, int rank){
        this.locationId = lid;
        this.placeId = placeId;
        this.title = title;
        this.description = description;
        this.latitude = lat;
        this.longitude = lon;
        this.rank = rank;
    }

    public CheckedInLocation(String lid, String placeId, String title, String description, double lat, double lon){
        this.locationId = lid;
        this.placeId = placeId;
        this.title = title;
        this.description = description;
        this.latitude = lat;
        this.longitude = lon;
    }

    public CheckedInLocation(@NonNull CheckedInLocation location) {
        this.locationId = location.locationId;
        this.placeId = location.placeId;
        this.title = location.title;
        this.description = location.description;
        this.latitude = location.latitude;
        this.longitude = location.longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj instanceof CheckedInLocation) {
            CheckedInLocation location = (CheckedInLocation) obj;
            // True when placeId is equal, or else locationId is equal, or else both coordinates
            // are exactly equal, so one shared identifier is enough. For example, two instances
            // with placeId "p1" but different titles and coordinates are equal. Because NaN == NaN
            // is false, coordinates can only match when both are real numbers.
            boolean result = (placeId != null && placeId.equals(location.placeId)) ||
                     (locationId != null && locationId.equals(location.locationId)) ||
                     (latitude != Double.NaN &&
                      longitude != Double.NaN &&
                      latitude == location.latitude &&
                      longitude == location.longitude
                     );
            return result;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // equals may match on placeId, locationId or coordinates alone, so equal instances
        // can differ in every field; only a shared value keeps the contract.
        return 17;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The private Parcel constructor reads the fields in this same order. A new field must go
        // into the same position in both methods.
        dest.writeString(locationId);
        dest.writeString(placeId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(rank);
    }

    private CheckedInLocation(Parcel parcel) {
        this.locationId = parcel.readString();
        this.placeId = parcel.readString();
        this.title = parcel.readString();
        this.description = parcel.readString();
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
        this.rank = parcel.readInt();
    }

    public static final Creator<CheckedInLocation> CREATOR = new Creator<CheckedInLocation>() {
        public CheckedInLocation createFromParcel(Parcel source) {
            return new CheckedInLocation(source);
        }

        public CheckedInLocation[] newArray(int size) {
            return new CheckedInLocation[size];
        }
    };

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public Object getData() {
        return this;
    }
}
