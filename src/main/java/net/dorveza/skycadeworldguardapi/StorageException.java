package net.dorveza.skycadeworldguardapi;

/**
 * Wraps WorldGuard's storage failure when regions are loaded or saved.
 */
public class StorageException extends Exception {
    public StorageException(Throwable cause) {
        super(cause);
    }
}
