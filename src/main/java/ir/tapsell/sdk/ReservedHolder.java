/*
 * Declares an empty public class with no fields or methods.
 */
package ir.tapsell.sdk;

public class ReservedHolder {
}
