package ir.tapsell.sdk;

/**
 * The service handed out by TapsellInjector for direct communication with the SDK.
 */
public interface DirectCommunicationService {
}
