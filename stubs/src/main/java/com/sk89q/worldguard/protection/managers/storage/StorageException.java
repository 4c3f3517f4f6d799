// Stand-in for WorldGuard's region StorageException.
package com.sk89q.worldguard.protection.managers.storage;

public class StorageException extends Exception {
}
