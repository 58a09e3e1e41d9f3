package com.activeandroid.serializer;

/**
 * Stand-in for ActiveAndroid's TypeSerializer, written for this app: turns a field type the
 * database can't hold (getDeserializedType) into one it can (getSerializedType) and back.
 * Serializers are named in the manifest's AA_SERIALIZERS meta-data.
 */
public abstract class TypeSerializer {

    public abstract Class<?> getDeserializedType();

    public abstract Class<?> getSerializedType();

    public abstract Object serialize(Object data);

    public abstract Object deserialize(Object data);
}
