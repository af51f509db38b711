package ir.tapsell.sdk;

/**
 * The direct communication service that TapsellInjector hands out, a new one on each call.
 */
public class TapsellB4A implements DirectCommunicationService {
}
