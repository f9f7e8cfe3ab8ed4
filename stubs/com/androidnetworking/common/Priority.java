// Stand-in for Fast Android Networking's request priority (a library not served here).
package com.androidnetworking.common;

public enum Priority {
    /**
     * Only HIGH; the library also has LOW, MEDIUM and IMMEDIATE.
     */
    HIGH
}
