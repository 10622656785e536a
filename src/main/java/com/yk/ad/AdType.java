/*
 * Ad kinds that the factory uses as helper keys; NULL covers unknown or unregistered kinds.
 */
package com.yk.ad;

public enum AdType {
    NULL,
    REWARD,
    H5,
}
