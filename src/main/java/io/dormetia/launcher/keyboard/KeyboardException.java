/*
 * Unchecked exception that carries its cause together with the KeyboardConfig in force at the
 * time, exposed through the public config field.
 */
package io.dormetia.launcher.keyboard;

public final class KeyboardException extends RuntimeException {

    public final KeyboardConfig config;

    public KeyboardException(Throwable cause, KeyboardConfig config) {
        super(cause);
        this.config = config;
    }
}
