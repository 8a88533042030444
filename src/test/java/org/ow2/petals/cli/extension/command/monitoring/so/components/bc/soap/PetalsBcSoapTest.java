/*
 * Tests the PetalsBcSoap subscription object through its subscribe and unsubscribe entry points,
 * each given a command-line style String array. One group checks argument handling with no shell
 * or JMX client: no options, an unknown option, an option missing its value, a mapping file that
 * does not exist, and -t, which unsubscribe rejects whenever it has a value. A second group sets a
 * DummyShell and creates a JMX client, then checks how a component identifier passed with -n turns
 * into a failure. One end-to-end test redirects the standard streams, subscribes with a mapping
 * rules file, and checks the single Nagios command line printed on standard output.
 */
package org.ow2.petals.cli.extension.command.monitoring.so.components.bc.soap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Properties;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ow2.petals.admin.jmx.JMXClientConnection;
import org.ow2.petals.cli.DummyShell;
import org.ow2.petals.cli.extension.command.monitoring.so.api.SubscriptionObject;
import org.ow2.petals.cli.extension.command.monitoring.so.api.exception.SubscriptionObjectBadArgumentNumberException;
import org.ow2.petals.cli.extension.command.monitoring.so.api.exception.SubscriptionObjectException;
import org.ow2.petals.cli.extension.command.monitoring.so.api.exception.SubscriptionObjectMissingArgumentException;
import org.ow2.petals.cli.extension.command.monitoring.so.api.exception.SubscriptionObjectMissingOptionsException;
import org.ow2.petals.cli.extension.command.monitoring.so.components.framework.exception.ComponentDoesNotExistException;
import org.ow2.petals.jmx.api.api.JMXClient;
import org.ow2.petals.jmx.api.api.exception.ConnectionErrorException;
import org.ow2.petals.jmx.api.mock.junit.PetalsJmxApiMockTestCase;

public class PetalsBcSoapTest extends PetalsJmxApiMockTestCase {

    /**
     * The JUnit {@link TemporaryFolder} rule.
     */
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    /**
     * An empty argument array must report exactly one missing option; testSubscribe_00 shows that
     * -n alone is enough to get past this check.
     */
    @Test(expected = SubscriptionObjectMissingOptionsException.class)
    public void testSubscribe_Arguments_00() throws SubscriptionObjectMissingArgumentException,
            SubscriptionObjectBadArgumentNumberException, SubscriptionObjectException {
        final SubscriptionObject subscriptionObject = new PetalsBcSoap();
        try {
            subscriptionObject.subscribe(new String[] {});
        } catch (final SubscriptionObjectMissingOptionsException e) {
            Assert.assertTrue("Error label is missing.", e.getMessage().startsWith("Missing option(s)"));
            final List<?> missingOptions = e.getMissingOptions();
            Assert.assertEquals("More than one missing options", 1, missingOptions.size());
            throw e;
        }
    }

    /**
     * -z is not an option of this command, and the test expects it reported as a bad argument
     * count or combination rather than as a missing option, even though no -n is given either.
     */
    @Test(expected = SubscriptionObjectBadArgumentNumberException.class)
    public void testSubscribe_Arguments_01() throws SubscriptionObjectMissingArgumentException,
            SubscriptionObjectBadArgumentNumberException, SubscriptionObjectException {
        final SubscriptionObject subscriptionObject = new PetalsBcSoap();
        try {
            subscriptionObject.subscribe(new String[] { "-z" });
        } catch (final SubscriptionObjectBadArgumentNumberException e) {
            Assert.assertTrue("Error label is missing.",
                    e.getMessage().startsWith("Bad number of arguments or incompatible arguments"));
            throw e;
        }
    }

    /**
     * -n is the last token and has no value, so the exception must name option n and refer to this
     * same subscription object, compared by name.
     */
    @Test(expected = SubscriptionObjectMissingArgumentException.class)
    public void testSubscribe_Arguments_02() throws SubscriptionObjectException, ConnectionErrorException {
        final SubscriptionObject subscriptionObject = new PetalsBcSoap();

        try {
            subscriptionObject.subscribe(new String[] { "-n" });
        } catch (final SubscriptionObjectMissingArgumentException e) {
            Assert.assertEquals("Unexpected subscription object", subscriptionObject.getName(), e
                    .getSubscriptionObject().getName());
            Assert.assertEquals("Unexpected option", "n", e.getOption().getOpt());
            throw e;
        }
    }

    /**
     * -n has its value but the trailing -t has none; the exception must name t, which shows that
     * -n was accepted and parsing moved on.
     */
    @Test(expected = SubscriptionObjectMissingArgumentException.class)
    public void testSubscribe_Arguments_03() throws SubscriptionObjectException, ConnectionErrorException {
        final SubscriptionObject subscriptionObject = new PetalsBcSoap();

        try {
            subscriptionObject.subscribe(new String[] { "-n", "DEFAULT_COMPONENT_IDENTIFIER", "-t" });
        } catch (final SubscriptionObjectMissingArgumentException e) {
            Assert.assertEquals("Unexpected subscription object", subscriptionObject.getName(), e
                    .getSubscriptionObject().getName());
            Assert.assertEquals("Unexpected option", "t", e.getOption().getOpt());
            throw e;
        }
    }

    /**
     * The -t value names a file that does not exist, and the resulting error message must contain
     * that exact value.
     */
    @Test(expected = SubscriptionObjectException.class)
    public void testSubscribe_Arguments_04() throws SubscriptionObjectException, ConnectionErrorException {
        final SubscriptionObject subscriptionObject = new PetalsBcSoap();
        final String fileDoesntExist = "inexisting-file";

        try {
            subscriptionObject
                    .subscribe(new String[] { "-n", "DEFAULT_COMPONENT_IDENTIFIER", "-t", fileDoesntExist });
        } catch (final SubscriptionObjectException e) {
            Assert.assertEquals("Unexpected subscription object", subscriptionObject.getName(), e
                    .getSubscriptionObject().getName());
            Assert.assertTrue("Unexpected inexisting file in message", e.getMessage().contains(fileDoesntExist));
            throw e;
        }
    }

    /**
     * With a shell set and a JMX client created, this identifier must make subscribe report the
     * component as absent, with the identifier carried unchanged in the exception.
     */
    @Test(expected = ComponentDoesNotExistException.class)
    public void testSubscribe_00() throws SubscriptionObjectException, ConnectionErrorException {
        final SubscriptionObject subscriptionObject = new PetalsBcSoap();
        subscriptionObject.setShell(new DummyShell());

        JMXClientConnection.createJMXClient("no_error", 7700, "no_error", "no_error");

        final String expectedComponentIdentifier = "IDENTIFIER_FOR_AN_UNEXISTING_COMPONENT";

        try {
            subscriptionObject.subscribe(new String[] { "-n", expectedComponentIdentifier });
        } catch (final ComponentDoesNotExistException e) {
            Assert.assertEquals("Unexpected BC SOAP identifier", expectedComponentIdentifier, e
                    .getComponentIdentifier());
            Assert.assertEquals("Unexpected subscription object", subscriptionObject.getName(), e
                    .getSubscriptionObject().getName());
            throw e;
        }
    }

    /**
     * Only the link back to this subscription object is checked, not the message; because JUnit's
     * expected also accepts subclasses, any SubscriptionObjectException subtype thrown here
     * satisfies the test.
     */
    @Test(expected = SubscriptionObjectException.class)
    public void testSubscribe_01() throws SubscriptionObjectException, ConnectionErrorException {
        final SubscriptionObject subscriptionObject = new PetalsBcSoap();
        subscriptionObject.setShell(new DummyShell());

        JMXClientConnection.createJMXClient("no_error", 7700, "no_error", "no_error");

        try {
            subscriptionObject.subscribe(new String[] { "-n", "IDENTIFIER_FOR_COMPONENT_WITH_ERROR" });
        } catch (final SubscriptionObjectException e) {
            Assert.assertEquals("Unexpected subscription object", subscriptionObject.getName(), e
                    .getSubscriptionObject().getName());
            throw e;
        }
    }

    /**
     * End-to-end case: subscribe with a mapping file, wait, unsubscribe, then require exactly one
     * Nagios command line on standard output and nothing on standard error.
     */
    @Test
    public void testSubscribe_02() throws SubscriptionObjectException, ConnectionErrorException, IOException,
            InterruptedException {

        // Keep normal streams
        final PrintStream outBak = System.out;
        // Both original streams are kept so the outer finally can put them back even when an
        // assertion fails; without that, later tests in the same JVM would print into these
        // buffers.
        final PrintStream errBak = System.err;
        try {

            // Create stream to get console error
            final ByteArrayOutputStream errBAOS = new ByteArrayOutputStream();
            System.setErr(new PrintStream(errBAOS));

            // Create stream to get console output
            final ByteArrayOutputStream outBAOS = new ByteArrayOutputStream();
            // Redirected before subscribe is called, so DummyShell.getPrintStream, which reads
            // System.out at each call, hands the subscription object this buffer.
            System.setOut(new PrintStream(outBAOS));

            final String expectedNagiosHost = "nagios-host";
            final String expectedNagiosSvc = "nagios-svc";

            // Create mapping rule file.
            final Properties mappingRules = new Properties();
            // These two keys receive the expected host and service values, which the regex below
            // requires as the first and second fields after PROCESS_SERVICE_CHECK_RESULT.
            mappingRules.put("emitter.defect.emitter.name", expectedNagiosHost);
            mappingRules.put("name.defect.type", expectedNagiosSvc);
            // The TemporaryFolder rule gives each test a fresh folder that is deleted afterwards,
            // so testUnsubscribe_Arguments_05 can reuse the same file name without a clash.
            File mappingRulesFile = this.temporaryFolder.newFile("mappingrules.properties");
            final OutputStream fos = new FileOutputStream(mappingRulesFile);
            try {
                // Properties.store writes a date comment line and then the escaped key=value
                // pairs; closing in finally releases the file even if writing fails.
                mappingRules.store(fos, null);
            } finally {
                fos.close();
            }

            final SubscriptionObject subscriptionObject = new PetalsBcSoap();
            subscriptionObject.setShell(new DummyShell());

            // The client is kept here, unlike in the other component tests, so the inner finally
            // can disconnect it.
            final JMXClient jmxClient = JMXClientConnection.createJMXClient("no_error", 7700, "no_error", "no_error");

            try {
                // -t receives a file: URL built from the temporary file, for example
                // file:/tmp/junit1/mappingrules.properties, rather than a plain path.
                subscriptionObject.subscribe(new String[] { "-n", "DEFAULT_COMPONENT_IDENTIFIER", "-t",
                        mappingRulesFile.toURI().toURL().toString() });
                // Wait to be sure the defect is received
                Thread.sleep(750);
                // Both buffers are read only after the sleep and the unsubscribe, so output
                // printed later than that would leave the buffer empty and fail the next
                // assertion.
                subscriptionObject.unsubscribe(new String[] { "-n", "DEFAULT_COMPONENT_IDENTIFIER" });
                final String error = errBAOS.toString();
                final String output = outBAOS.toString();
                Assert.assertFalse("No defect received", output.length() == 0);
                // Any text on standard error fails the test, even if a valid command was also
                // printed.
                Assert.assertTrue("An error message was displayed", error.length() == 0);
                final StringBuilder nagiosCommandRegexp = new StringBuilder();
                // The whole output must match: optional leading newlines, then a bracketed run of
                // digits and a space, for example "[1400000000] ".
                nagiosCommandRegexp.append("^\\n*\\[[0-9]*\\] ");
                nagiosCommandRegexp.append("PROCESS_SERVICE_CHECK_RESULT");
                nagiosCommandRegexp.append(';');
                nagiosCommandRegexp.append(expectedNagiosHost);
                nagiosCommandRegexp.append(';');
                nagiosCommandRegexp.append(expectedNagiosSvc);
                nagiosCommandRegexp.append(';');
                // The int 2 is appended as the text "2", so the line must read
                // PROCESS_SERVICE_CHECK_RESULT;nagios-host;nagios-svc;2; followed by the rest.
                nagiosCommandRegexp.append(2);
                nagiosCommandRegexp.append(';');
                // .* cannot cross a newline, so everything after the status must stay on the one
                // line that ends the output; a second printed line would break the match.
                nagiosCommandRegexp.append(".*\\n$");
                Assert.assertTrue("Invalid Nagios command or mapping fails: " + output, output.matches(nagiosCommandRegexp
                        .toString()));
            } finally {
                // The inner finally disconnects the client whether or not the assertions pass,
                // before the outer finally restores the streams.
                jmxClient.disconnect();
            }
        } finally {
            // Restore normal streams
            System.setOut(outBak);
            System.setErr(errBak);
        }
    }

    /**
     * Unsubscribe applies the same option checks as subscribe: an empty array reports exactly one
     * missing option.
     */
    @Test(expected = SubscriptionObjectMissingOptionsException.class)
    public void testUnsubscribe_Arguments_00() throws SubscriptionObjectMissingArgumentException,
            SubscriptionObjectBadArgumentNumberException, SubscriptionObjectException {
        final SubscriptionObject subscriptionObject = new PetalsBcSoap();
        try {
            subscriptionObject.unsubscribe(new String[] {});
        } catch (final SubscriptionObjectMissingOptionsException e) {
            Assert.assertTrue("Error label is missing.", e.getMessage().startsWith("Missing option(s)"));
            final List<?> missingOptions = e.getMissingOptions();
            Assert.assertEquals("More than one missing options", 1, missingOptions.size());
            throw e;
        }
    }

    /**
     * An unknown option is again reported as a bad argument count or combination.
     */
    @Test(expected = SubscriptionObjectBadArgumentNumberException.class)
    public void testUnsubscribe_Arguments_01() throws SubscriptionObjectMissingArgumentException,
            SubscriptionObjectBadArgumentNumberException, SubscriptionObjectException {
        final SubscriptionObject subscriptionObject = new PetalsBcSoap();
        try {
            subscriptionObject.unsubscribe(new String[] { "-z" });
        } catch (final SubscriptionObjectBadArgumentNumberException e) {
            Assert.assertTrue("Error label is missing.",
                    e.getMessage().startsWith("Bad number of arguments or incompatible arguments"));
            throw e;
        }
    }

    /**
     * -n without a value must name option n and refer to this subscription object.
     */
    @Test(expected = SubscriptionObjectMissingArgumentException.class)
    public void testUnsubscribe_Arguments_02() throws SubscriptionObjectException, ConnectionErrorException {
        final SubscriptionObject subscriptionObject = new PetalsBcSoap();

        try {
            subscriptionObject.unsubscribe(new String[] { "-n" });
        } catch (final SubscriptionObjectMissingArgumentException e) {
            Assert.assertEquals("Unexpected subscription object", subscriptionObject.getName(), e
                    .getSubscriptionObject().getName());
            Assert.assertEquals("Unexpected option", "n", e.getOption().getOpt());
            throw e;
        }
    }

    /**
     * -t without a value is reported as a missing argument for t, even though unsubscribe rejects
     * -t when it has a value (testUnsubscribe_Arguments_04 and _05), so the missing-value check is
     * reached first.
     */
    @Test(expected = SubscriptionObjectMissingArgumentException.class)
    public void testUnsubscribe_Arguments_03() throws SubscriptionObjectException, ConnectionErrorException {
        final SubscriptionObject subscriptionObject = new PetalsBcSoap();

        try {
            subscriptionObject.unsubscribe(new String[] { "-n", "DEFAULT_COMPONENT_IDENTIFIER", "-t" });
        } catch (final SubscriptionObjectMissingArgumentException e) {
            Assert.assertEquals("Unexpected subscription object", subscriptionObject.getName(), e
                    .getSubscriptionObject().getName());
            Assert.assertEquals("Unexpected option", "t", e.getOption().getOpt());
            throw e;
        }
    }

    /**
     * With a shell and a JMX client, an identifier expected to be absent must come back as
     * ComponentDoesNotExistException carrying the same identifier.
     */
    @Test(expected = ComponentDoesNotExistException.class)
    public void testUnsubscribe_00() throws SubscriptionObjectException, ConnectionErrorException {
        final SubscriptionObject subscriptionObject = new PetalsBcSoap();
        subscriptionObject.setShell(new DummyShell());

        JMXClientConnection.createJMXClient("no_error", 7700, "no_error", "no_error");

        final String expectedComponentIdentifier = "IDENTIFIER_FOR_AN_UNEXISTING_COMPONENT";

        try {
            subscriptionObject.unsubscribe(new String[] { "-n", expectedComponentIdentifier });
        } catch (final ComponentDoesNotExistException e) {
            Assert.assertEquals("Unexpected BC SOAP identifier", expectedComponentIdentifier, e
                    .getComponentIdentifier());
            Assert.assertEquals("Unexpected subscription object", subscriptionObject.getName(), e
                    .getSubscriptionObject().getName());
            throw e;
        }
    }

    /**
     * As in testSubscribe_01, only the link back to this subscription object is checked, and any
     * SubscriptionObjectException subtype passes.
     */
    @Test(expected = SubscriptionObjectException.class)
    public void testUnsubscribe_01() throws SubscriptionObjectException, ConnectionErrorException {
        final SubscriptionObject subscriptionObject = new PetalsBcSoap();
        subscriptionObject.setShell(new DummyShell());

        JMXClientConnection.createJMXClient("no_error", 7700, "no_error", "no_error");

        try {
            subscriptionObject.unsubscribe(new String[] { "-n", "IDENTIFIER_FOR_COMPONENT_WITH_ERROR" });
        } catch (final SubscriptionObjectException e) {
            Assert.assertEquals("Unexpected subscription object", subscriptionObject.getName(), e
                    .getSubscriptionObject().getName());
            throw e;
        }
    }

    /**
     * -t with a value is rejected by unsubscribe as a bad argument combination; the file does not
     * exist here, so testUnsubscribe_Arguments_05 repeats the call with a real file.
     */
    @Test(expected = SubscriptionObjectBadArgumentNumberException.class)
    public void testUnsubscribe_Arguments_04() throws SubscriptionObjectException, ConnectionErrorException {
        final SubscriptionObject subscriptionObject = new PetalsBcSoap();
        final String fileDoesntExist = "inexisting-file";

        try {
            subscriptionObject.unsubscribe(new String[] { "-n", "DEFAULT_COMPONENT_IDENTIFIER", "-t", fileDoesntExist });
        } catch (final SubscriptionObjectBadArgumentNumberException e) {
            Assert.assertTrue("Error label is missing.",
                    e.getMessage().startsWith("Bad number of arguments or incompatible arguments"));
            throw e;
        }
    }

    /**
     * A real, readable mapping file is still rejected, showing that the rejection depends on -t
     * being present and not on the file.
     */
    @Test(expected = SubscriptionObjectBadArgumentNumberException.class)
    public void testUnsubscribe_Arguments_05() throws SubscriptionObjectException, ConnectionErrorException,
            IOException {

        final String expectedNagiosHost = "nagios-host";
        final String expectedNagiosSvc = "nagios-svc";

        // Create mapping rule file.
        final Properties mappingRules = new Properties();
        mappingRules.put("emitter.defect.emitter.name", expectedNagiosHost);
        mappingRules.put("name.defect.type", expectedNagiosSvc);
        File mappingRulesFile = this.temporaryFolder.newFile("mappingrules.properties");
        final OutputStream fos = new FileOutputStream(mappingRulesFile);
        try {
            mappingRules.store(fos, null);
        } finally {
            fos.close();
        }

        // No shell or JMX client is set up, so the test expects the rejection to come from the
        // arguments alone.
        final SubscriptionObject subscriptionObject = new PetalsBcSoap();

        try {
            subscriptionObject.unsubscribe(new String[] { "-n", "DEFAULT_COMPONENT_IDENTIFIER", "-t",
                    mappingRulesFile.toURI().toURL().toString() });
        } catch (final SubscriptionObjectBadArgumentNumberException e) {
            Assert.assertTrue("Error label is missing.",
                    e.getMessage().startsWith("Bad number of arguments or incompatible arguments"));
            throw e;
        }
    }

}
