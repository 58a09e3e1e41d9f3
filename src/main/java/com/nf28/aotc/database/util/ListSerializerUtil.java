/*
 * ActiveAndroid type serializer that stores a List<String> column as one String and splits it back
 * on read. Null maps to null in both directions.
 */
package com.nf28.aotc.database.util;

import com.activeandroid.serializer.TypeSerializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListSerializerUtil extends TypeSerializer {
    @Override
    public Class<?> getDeserializedType() {
        return List.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public String serialize(Object data) {
        if (data == null) {
            return null;
        }

        // Every element gets a trailing "#/#". For example, ["a","b"] becomes "a#/#b#/#", and an
        // empty list becomes "", which deserializes back to an empty list.
        String finalString = "";
        for (String curString : (List<String>) data) {
            finalString += curString + "#/#";
        }

        return finalString;
    }

    @Override
    public List<String> deserialize(Object data) {
        if (data == null) {
            return null;
        }

        List<String> result = new ArrayList<>();
        // An empty string is an empty list. split drops trailing empty strings, so "a#/#b#/#"
        // comes back as ["a","b"].
        if (!((String) data).isEmpty()) {
            Collections.addAll(result, ((String) data).split("#/#"));
        }
        return result;
    }

}
