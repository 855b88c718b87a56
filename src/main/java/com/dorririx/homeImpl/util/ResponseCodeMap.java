/*
 * Maps short response keys to fixed integer codes in a public ArrayMap that the static initializer
 * fills once. Several keys (psb, st, psbp, splash) share 65, so a code cannot be mapped back to a
 * single key.
 */
package com.dorririx.homeImpl.util;

public class ResponseCodeMap {
    public static final androidx.collection.ArrayMap<String, Integer> codeMap = new androidx.collection.ArrayMap<>();

    static {
        codeMap.put("psb", 65);
        codeMap.put("st", 65);
        codeMap.put("dli", 67);
        codeMap.put("pfsuc", 71);
        codeMap.put("pfbs", 72);
        codeMap.put("spsc", 74);
        codeMap.put("gensc", 83);
        codeMap.put("psbp", 65);
        codeMap.put("hgen", 105);
        codeMap.put("wadvtemp", 126);
        codeMap.put("invite", 188);
        codeMap.put("profile_share_nav", 196);
        codeMap.put("splash", 65);

    }
}
