/*
 * Converts between a list of ChannelListItem and its JSON text with Gson, using static methods and
 * no shared state.
 */
package com.dorririx.platform.channels.database;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorririx.platform.channels.data.tables.ChannelListItem;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class ChannelListConverters implements Serializable {

    public static ArrayList<ChannelListItem> fromString(String value) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ChannelListItem objects instead of generic maps.
        Type type = new TypeToken<ArrayList<ChannelListItem>>() {
        }
                .getType();
        // Gson returns null for null input, so a null string gives a null list and not an empty
        // one.
        return new Gson().fromJson(value, type);
    }

    public static String fromArrayList(ArrayList<ChannelListItem> list) {
        Gson gson = new Gson();
        return gson.toJson(list);
    }
}
