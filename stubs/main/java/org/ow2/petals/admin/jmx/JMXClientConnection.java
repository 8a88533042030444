// Stand-in for the shell program's JMX connection (the shell program and the container can't be had
// here): it connects to the in-process stand-in container, ContainerMock.
package org.ow2.petals.admin.jmx;

import org.ow2.petals.jmx.api.api.JMXClient;
import org.ow2.petals.jmx.api.mock.ContainerMock;

/**
 * Holds the current connection to a container, which commands and subscription objects use.
 */
public final class JMXClientConnection {

    /**
     * The client of the current connection, null before the first one.
     */
    private static JMXClient jmxClient;

    private JMXClientConnection() {
    }

    /**
     * Connects to the container and keeps the client as the current connection. The stand-in container
     * is in-process: host, port, user and password are not used.
     */
    public static JMXClient createJMXClient(final String host, final int port, final String user,
            final String password) {
        jmxClient = new JMXClient(ContainerMock.getMBeanServer());
        return jmxClient;
    }

    /**
     * @return the client of the current connection, null if none was created
     */
    public static JMXClient getJMXClient() {
        return jmxClient;
    }

}
