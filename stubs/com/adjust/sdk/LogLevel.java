// Stand-in for the Adjust SDK's log levels (an attribution service, not part of this build).
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE,
    SUPRESS
}
