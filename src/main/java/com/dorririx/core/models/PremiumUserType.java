/*
 * Four user categories, NORMAL_USER, BLOGGER, SELLER and BOTH, carrying no data.
 */
package com.dorririx.core.models;

public enum PremiumUserType {

    NORMAL_USER,BLOGGER,SELLER,BOTH
}
