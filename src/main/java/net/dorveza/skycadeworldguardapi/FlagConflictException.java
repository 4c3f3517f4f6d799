/*
 * Unchecked exception carrying a message, declared by FlagRegistry.register.
 */
package net.dorveza.skycadeworldguardapi;

public class FlagConflictException extends RuntimeException {
    public FlagConflictException(String message) {
        super(message);
    }
}
