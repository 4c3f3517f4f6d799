/*
 * Unchecked exception without a message, declared by ProtectedRegion.setParent.
 */
package net.dorveza.skycadeworldguardapi;

public class CircularInheritanceException extends RuntimeException {
}
