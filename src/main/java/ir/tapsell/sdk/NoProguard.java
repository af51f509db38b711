package ir.tapsell.sdk;

/**
 * Marks a type whose name and members must be kept as they are when the code is shrunk.
 */
public interface NoProguard {
}
