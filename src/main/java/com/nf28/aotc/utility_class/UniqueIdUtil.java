package com.nf28.aotc.utility_class;

import java.util.UUID;

/**
 * Static method to generate universally unique id
 */
public class UniqueIdUtil {

    /**
     * Random UUID, returned as a 36-character hyphenated string.
     */
    public static String getUniqueId() {
        return String.valueOf(UUID.randomUUID());
    }

}
