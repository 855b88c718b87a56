/*
 * Login kinds that AppState.login uses to choose the stored time and the tracked event.
 */
package com.dorririx.content;

public enum LoginType {
     fb, gp, rp, rpsignup
}
