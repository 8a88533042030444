/*
 * Wires the pieces in the order they depend on. The connection comes first, since PetalsBcSoap
 * looks it up through JMXClientConnection.getJMXClient, and then the shell, since defects are
 * printed on it. A SubscriptionObjectException ends only the current line.
 */
package org.ow2.petals.cli;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.ow2.petals.admin.jmx.JMXClientConnection;
import org.ow2.petals.cli.api.shell.Shell;
import org.ow2.petals.cli.extension.command.monitoring.so.api.SubscriptionObject;
import org.ow2.petals.cli.extension.command.monitoring.so.api.exception.SubscriptionObjectException;
import org.ow2.petals.cli.extension.command.monitoring.so.components.bc.soap.PetalsBcSoap;
import org.ow2.petals.jmx.api.api.JMXClient;
import org.ow2.petals.jmx.api.api.exception.ConnectionErrorException;

/**
 * Does the shell program's part for {@link PetalsBcSoap}: connects to the container given by the
 * arguments {@code host port user password}, then hands each line of the standard input,
 * {@code subscribe <options>} or {@code unsubscribe <options>}, to the subscription object, until
 * the end of the input.
 */
public final class Main {

    private Main() {
    }

    public static void main(final String[] args) throws IOException, ConnectionErrorException {
        // Needs four arguments, host, port, user and password, the port an integer; otherwise an
        // unchecked exception ends the program before any input is read.
        final JMXClient jmxClient = JMXClientConnection.createJMXClient(args[0], Integer.parseInt(args[1]),
                args[2], args[3]);
        final Shell shell = new DummyShell();
        final SubscriptionObject subscriptionObject = new PetalsBcSoap();
        subscriptionObject.setShell(shell);
        final BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            // Trimming first keeps leading blanks from giving an empty first word, so '  subscribe
            // -n X' gives [subscribe, -n, X]. A blank line gives one empty word, which is skipped
            // silently below.
            final String[] words = line.trim().split("\\s+");
            // Everything after the command word; a lone 'unsubscribe' gives an empty array, which
            // the parser then refuses for lacking -n.
            final String[] options = Arrays.copyOfRange(words, 1, words.length);
            try {
                if ("subscribe".equals(words[0])) {
                    subscriptionObject.subscribe(options);
                } else if ("unsubscribe".equals(words[0])) {
                    subscriptionObject.unsubscribe(options);
                } else if (!words[0].isEmpty()) {
                    shell.getErrorStream().println("Unknown command: " + words[0]);
                }
            } catch (final SubscriptionObjectException e) {
                shell.getErrorStream().println(e.getMessage());
            }
        }
        jmxClient.disconnect();
    }

}
