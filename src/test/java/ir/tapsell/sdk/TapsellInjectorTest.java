/*
 * Checks that TapsellInjector builds a TapsellB4A on each getDirectCommunicationService call
 * instead of reusing the first one.
 */
package ir.tapsell.sdk;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TapsellInjectorTest {

    @Test
    public void handsOutANewTapsellB4AEachCall() {
        final TapsellInjector injector = new TapsellInjector();
        final DirectCommunicationService first = injector.getDirectCommunicationService();
        assertTrue(first instanceof TapsellB4A);
        assertNotSame(first, injector.getDirectCommunicationService());
    }
}
