/*
 * The states a storage transfer can be in, from waiting to finished.
 */
package com.dorririx.creation.util.onlinestorage;

public enum StorageTransferState {
    WAITING_FOR_NETWORK,
    IN_PROGRESS,
    PAUSED,
    COMPLETED,
    CANCELED,
    FAILED
}
