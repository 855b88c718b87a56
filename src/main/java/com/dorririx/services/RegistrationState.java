/*
 * Login state that selects the server endpoint ServerSyncTask calls.
 */
package com.dorririx.Services;

public enum RegistrationState {Login,Logout,guest}
