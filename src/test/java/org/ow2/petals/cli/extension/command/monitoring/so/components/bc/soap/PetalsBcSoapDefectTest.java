/*
 * Drives PetalsBcSoap against the in-process container through printDuringSubscription, which
 * captures System.out while it subscribes to DEFAULT_COMPONENT_IDENTIFIER, waits and unsubscribes.
 * The outcome hangs on timing against the defect the container sends about 100 ms after each
 * subscription: a 500 ms wait lets it print, and a 0 ms wait removes the listener first.
 */
package org.ow2.petals.cli.extension.command.monitoring.so.components.bc.soap;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Assert;
import org.junit.Test;
import org.ow2.petals.admin.jmx.JMXClientConnection;
import org.ow2.petals.cli.DummyShell;
import org.ow2.petals.cli.extension.command.monitoring.so.api.SubscriptionObject;
import org.ow2.petals.cli.extension.command.monitoring.so.api.exception.SubscriptionObjectBadArgumentNumberException;
import org.ow2.petals.jmx.api.api.JMXClient;
import org.ow2.petals.jmx.api.mock.junit.PetalsJmxApiMockTestCase;

/**
 * Tests the lines that PetalsBcSoap prints for the defects of the component, without mapping rules,
 * and that unsubscribe stops them.
 */
public class PetalsBcSoapDefectTest extends PetalsJmxApiMockTestCase {

    @Test
    public void testSubscribe_WithoutMappingRules() throws Exception {
        final String output = this.printDuringSubscription(500);
        // matches needs the whole output to match, and . skips line ends, so exactly one line is
        // accepted; emitter and type appear unmapped, as no -t is given.
        Assert.assertTrue("Invalid Nagios command: " + output, output.matches(
                "\\[[0-9]+\\] PROCESS_SERVICE_CHECK_RESULT;defect\\.emitter\\.name;defect\\.type;2;.*\\n"));
    }

    @Test
    public void testUnsubscribe_StopsDefects() throws Exception {
        // Unsubscribes before the component raises its defect.
        Assert.assertEquals("A defect was printed after unsubscribe", "", this.printDuringSubscription(0));
    }

    @Test(expected = SubscriptionObjectBadArgumentNumberException.class)
    public void testSubscribe_LeftOverArgument() throws Exception {
        // Needs neither a shell nor a connection, since parse refuses the left-over word before
        // either is used.
        new PetalsBcSoap().subscribe(new String[] { "-n", "DEFAULT_COMPONENT_IDENTIFIER", "left-over" });
    }

    /**
     * Subscribes to the defects of the component without mapping rules, unsubscribes after the given
     * wait, and returns what is printed until a while after.
     */
    private String printDuringSubscription(final long wait) throws Exception {
        final PrintStream outBak = System.out;
        final ByteArrayOutputStream outBAOS = new ByteArrayOutputStream();
        System.setOut(new PrintStream(outBAOS));
        try {
            final SubscriptionObject subscriptionObject = new PetalsBcSoap();
            subscriptionObject.setShell(new DummyShell());
            // Makes the current connection that subscribe and unsubscribe look up.
            final JMXClient jmxClient = JMXClientConnection.createJMXClient("localhost", 7700, "user", "password");
            try {
                subscriptionObject.subscribe(new String[] { "-n", "DEFAULT_COMPONENT_IDENTIFIER" });
                Thread.sleep(wait);
                subscriptionObject.unsubscribe(new String[] { "-n", "DEFAULT_COMPONENT_IDENTIFIER" });
                // Leaves 300 ms for a defect due 100 ms after subscribing, so a listener still
                // registered after unsubscribe would show.
                Thread.sleep(300);
            } finally {
                jmxClient.disconnect();
            }
        } finally {
            // Restored in finally so that a failing test does not leave System.out captured for
            // later tests.
            System.setOut(outBak);
        }
        return outBAOS.toString();
    }

}
