/*
 * Hands out a new TapsellB4A as the direct communication service each call.
 */
package ir.tapsell.sdk;

public class TapsellInjector implements NoProguard {

    public DirectCommunicationService getDirectCommunicationService() {
        return new TapsellB4A();
    }

}
