/*
 * Both subscribe and unsubscribe start with parse, which turns commons-cli failures into
 * subscription object exceptions, and end in callComponent, which turns JMX failures into them
 * too. A single listener instance is registered and removed, so unsubscribe finds what subscribe
 * added. The mapping rules travel as the JMX handback, so each registration keeps its own rules.
 * printDefect runs whenever a defect is delivered, so setShell must come before subscribe.
 */
package org.ow2.petals.cli.extension.command.monitoring.so.components.bc.soap;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.management.InstanceNotFoundException;
import javax.management.JMException;
import javax.management.JMRuntimeException;
import javax.management.Notification;
import javax.management.NotificationListener;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.MissingArgumentException;
import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.ow2.petals.admin.jmx.JMXClientConnection;
import org.ow2.petals.cli.api.shell.Shell;
import org.ow2.petals.cli.extension.command.monitoring.so.api.SubscriptionObject;
import org.ow2.petals.cli.extension.command.monitoring.so.api.exception.SubscriptionObjectBadArgumentNumberException;
import org.ow2.petals.cli.extension.command.monitoring.so.api.exception.SubscriptionObjectException;
import org.ow2.petals.cli.extension.command.monitoring.so.api.exception.SubscriptionObjectMissingArgumentException;
import org.ow2.petals.cli.extension.command.monitoring.so.api.exception.SubscriptionObjectMissingOptionsException;
import org.ow2.petals.cli.extension.command.monitoring.so.components.framework.exception.ComponentDoesNotExistException;
import org.ow2.petals.jmx.api.api.JMXClient;
import org.ow2.petals.jmx.api.api.exception.ConnectionErrorException;

/**
 * Subscription object of a SOAP binding component, through the current connection: each defect
 * that the component raises is printed on the shell's print stream as a Nagios passive check
 * result, {@code [time] PROCESS_SERVICE_CHECK_RESULT;host;service;2;message}. Host and service are
 * the defect's emitter name and type, or what the mapping rules give for them in the properties
 * {@code emitter.<emitter name>} and {@code name.<defect type>}.
 */
public class PetalsBcSoap implements SubscriptionObject {

    /**
     * The option giving the identifier of the component.
     */
    private static final String COMPONENT_OPTION = "n";

    /**
     * The option giving the URL of the mapping rules, a Java properties file.
     */
    private static final String MAPPING_RULES_OPTION = "t";

    /**
     * Unsubscribe shares these options, so -t passes parsing there and is refused afterwards.
     */
    private final Options options = new Options()
            .addOption(Option.builder(COMPONENT_OPTION).hasArg().required().desc("component identifier").build())
            .addOption(Option.builder(MAPPING_RULES_OPTION).hasArg().desc("URL of the mapping rules").build());

    /**
     * Listens to the defects of the subscribed components, with the mapping rules as handback.
     */
    private final NotificationListener defectListener = this::printDefect;

    /**
     * Read by printDefect on every defect, so it must be set before subscribe.
     */
    private Shell shell;

    @Override
    public String getName() {
        return "bc-soap";
    }

    @Override
    public void setShell(final Shell shell) {
        this.shell = shell;
    }

    @Override
    public void subscribe(final String[] args) throws SubscriptionObjectException {
        // Parsing comes first, so bad arguments fail before the rules are fetched or the
        // connection is used.
        final CommandLine commandLine = this.parse(args);
        final Properties mappingRules = new Properties();
        final String mappingRulesUrl = commandLine.getOptionValue(MAPPING_RULES_OPTION);
        if (mappingRulesUrl != null) {
            // Any scheme java.net.URL can open works, file: included; the content is in Properties
            // format.
            try (final InputStream input = new URL(mappingRulesUrl).openStream()) {
                mappingRules.load(input);
            } catch (final IOException e) {
                // No listener has been added yet, so a failed read leaves no subscription behind.
                throw new SubscriptionObjectException(this, "Unable to read the mapping rules at "
                        + mappingRulesUrl + ": " + e.getMessage(), e);
            }
        }
        // Subscribing twice to one component registers the listener twice, so each defect is then
        // printed twice.
        this.callComponent(commandLine, (jmxClient, componentIdentifier) -> jmxClient.addDefectListener(
                componentIdentifier, this.defectListener, mappingRules));
    }

    @Override
    public void unsubscribe(final String[] args) throws SubscriptionObjectException {
        final CommandLine commandLine = this.parse(args);
        if (commandLine.hasOption(MAPPING_RULES_OPTION)) {
            throw new SubscriptionObjectBadArgumentNumberException(this);
        }
        // No handback is passed, so under JMX rules every registration of the listener on that
        // component is removed at once, whatever rules each one had.
        this.callComponent(commandLine, (jmxClient, componentIdentifier) -> jmxClient.removeDefectListener(
                componentIdentifier, this.defectListener));
    }

    private CommandLine parse(final String[] args) throws SubscriptionObjectException {
        try {
            // DefaultParser throws MissingOptionException when -n is absent, and
            // MissingArgumentException when -n or -t is last or is followed by another option
            // instead of a value.
            final CommandLine commandLine = new DefaultParser().parse(this.options, args);
            // Words that are neither options nor their values are left over: '-n X extra' leaves
            // [extra] and is refused.
            if (commandLine.getArgs().length > 0) {
                throw new SubscriptionObjectBadArgumentNumberException(this);
            }
            return commandLine;
        } catch (final MissingOptionException e) {
            throw new SubscriptionObjectMissingOptionsException(this, e.getMissingOptions());
        } catch (final MissingArgumentException e) {
            throw new SubscriptionObjectMissingArgumentException(this, e.getOption());
        } catch (final ParseException e) {
            throw new SubscriptionObjectBadArgumentNumberException(this);
        }
    }

    /**
     * Calls the component of the option {@code -n} through the current connection.
     */
    private void callComponent(final CommandLine commandLine, final ComponentCall call)
            throws SubscriptionObjectException {
        final String componentIdentifier = commandLine.getOptionValue(COMPONENT_OPTION);
        // Looked up on each call rather than kept, so it follows whatever connection
        // JMXClientConnection currently holds.
        final JMXClient jmxClient = JMXClientConnection.getJMXClient();
        if (jmxClient == null) {
            throw new SubscriptionObjectException(this, "No connection to a container");
        }
        try {
            // InstanceNotFoundException is a JMException, so its catch comes first; only it is
            // reported as a missing component.
            call.call(jmxClient, componentIdentifier);
        } catch (final InstanceNotFoundException e) {
            throw new ComponentDoesNotExistException(this, componentIdentifier, e);
        } catch (final ConnectionErrorException | JMException | JMRuntimeException e) {
            throw new SubscriptionObjectException(this, "Error on the component '" + componentIdentifier + "': "
                    + e.getMessage(), e);
        }
    }

    /**
     * Timestamps are in milliseconds and the line wants seconds, so integer division truncates:
     * 1234567 ms prints as [1234].
     */
    private void printDefect(final Notification defect, final Object mappingRules) {
        // The cast holds because subscribe always passes a Properties as handback; a key absent
        // from the rules falls back to the raw emitter or type.
        final Properties rules = (Properties) mappingRules;
        final String emitter = String.valueOf(defect.getSource());
        // 2 is the Nagios return code CRITICAL.
        this.shell.getPrintStream().println("[" + defect.getTimeStamp() / 1000 + "] PROCESS_SERVICE_CHECK_RESULT;"
                + rules.getProperty("emitter." + emitter, emitter) + ';'
                + rules.getProperty("name." + defect.getType(), defect.getType()) + ";2;" + defect.getMessage());
    }

    /**
     * A call on a component of the container.
     */
    private interface ComponentCall {

        /**
         * A dedicated interface, because both JMX calls throw checked exceptions, which
         * java.util.function types cannot declare.
         */
        void call(JMXClient jmxClient, String componentIdentifier) throws ConnectionErrorException, JMException;
    }

}
