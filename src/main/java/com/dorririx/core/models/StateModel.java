/*
 * Lists 36 Indian states and union territories, each with the human-readable name shown to users.
 * getAllStates wraps every constant in a FeedItem, in declaration order, for use as a list of feed
 * entries. The constants carry no state beyond their display name.
 */
package com.dorririx.core.models;

import java.util.ArrayList;

public enum StateModel {

    AndamanAndNicobarIslands("Andaman and Nicobar Islands"),
    AndhraPradesh("Andhra Pradesh"),
    ArunachalPradesh("Arunachal Pradesh"),
    Assam("Assam"),
    Bihar("Bihar"),
    Chandigarh("Chandigarh"),
    Chhattisgarh("Chhattisgarh"),
    DadraAndNagarHaveli("Dadra and Nagar Haveli"),
    DamanAndDiu("Daman and Diu"),
    Delhi("Delhi"),
    Goa("Goa"),
    Gujarat("Gujarat"),
    Haryana("Haryana"),
    HimachalPradesh("Himachal Pradesh"),
    JammuAndKashmir("Jammu and Kashmir"),
    Jharkhand("Jharkhand"),
    Karnataka("Karnataka"),
    Kerala("Kerala"),
    Lakshadweep("Lakshadweep"),
    MadhyaPradesh("Madhya Pradesh"),
    Maharashtra("Maharashtra"),
    Manipur("Manipur"),
    Meghalaya("Meghalaya"),
    Mizoram("Mizoram"),
    Nagaland("Nagaland"),
    Odisha("Odisha"),
    Puducherry("Puducherry"),
    Punjab("Punjab"),
    Rajasthan("Rajasthan"),
    Sikkim("Sikkim"),
    TamilNadu("Tamil Nadu"),
    Telangana("Telangana"),
    Tripura("Tripura"),
    UttarPradesh("Uttar Pradesh"),
    Uttarakhand("Uttarakhand"),
    WestBengal("West Bengal");

    /**
     * Package-private and set only by the constructor; getDisplayName is the public way to read
     * it.
     */
    String displayName;

    /**
     * The display name is the spaced form of the constant, such as "Tamil Nadu" for TamilNadu.
     */
    StateModel(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
    /**
     * Builds a new list on every call, so a caller can change the returned list without affecting
     * other callers. The 36 entries follow the enum's declaration order.
     */
    public static ArrayList<FeedItem> getAllStates(){
        ArrayList<FeedItem> feeditems = new ArrayList<>();
        if(feeditems.isEmpty()){
            // Each entry is built with the same first argument 48 and one constant. The list is
            // written out by hand rather than taken from values(), so a new constant appears here
            // only if a line is added.
            feeditems.add(new FeedItem(48,AndamanAndNicobarIslands));
            feeditems.add(new FeedItem(48,AndhraPradesh));
            feeditems.add(new FeedItem(48,ArunachalPradesh));
            feeditems.add(new FeedItem(48,Assam));
            feeditems.add(new FeedItem(48,Bihar));
            feeditems.add(new FeedItem(48,Chandigarh));
            feeditems.add(new FeedItem(48,Chhattisgarh));
            feeditems.add(new FeedItem(48,DadraAndNagarHaveli));
            feeditems.add(new FeedItem(48,DamanAndDiu));
            feeditems.add(new FeedItem(48,Delhi));
            feeditems.add(new FeedItem(48,Goa));
            feeditems.add(new FeedItem(48,Gujarat));
            feeditems.add(new FeedItem(48,Haryana));
            feeditems.add(new FeedItem(48,HimachalPradesh));
            feeditems.add(new FeedItem(48,JammuAndKashmir));
            feeditems.add(new FeedItem(48,Jharkhand));
            feeditems.add(new FeedItem(48,Karnataka));
            feeditems.add(new FeedItem(48,Kerala));
            feeditems.add(new FeedItem(48,Lakshadweep));
            feeditems.add(new FeedItem(48,MadhyaPradesh));
            feeditems.add(new FeedItem(48,Maharashtra));
            feeditems.add(new FeedItem(48,Manipur));
            feeditems.add(new FeedItem(48,Meghalaya));
            feeditems.add(new FeedItem(48,Mizoram));
            feeditems.add(new FeedItem(48,Nagaland));
            feeditems.add(new FeedItem(48,Odisha));
            feeditems.add(new FeedItem(48,Puducherry));
            feeditems.add(new FeedItem(48,Punjab));
            feeditems.add(new FeedItem(48,Rajasthan));
            feeditems.add(new FeedItem(48,Sikkim));
            feeditems.add(new FeedItem(48,TamilNadu));
            feeditems.add(new FeedItem(48,Telangana));
            feeditems.add(new FeedItem(48,Tripura));
            feeditems.add(new FeedItem(48,UttarPradesh));
            feeditems.add(new FeedItem(48,Uttarakhand));
            // Last of the 36 entries; it must stay in step with the constant list above.
            feeditems.add(new FeedItem(48,WestBengal));
        }
        return feeditems;
    }
}
