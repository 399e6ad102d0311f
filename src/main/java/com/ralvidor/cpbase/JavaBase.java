package com.ralvidor.cpbase;

/**
 * Base of the SDK's native-backed objects: each one is released when no longer used.
 */
public abstract class JavaBase {
    public abstract void release();
}
