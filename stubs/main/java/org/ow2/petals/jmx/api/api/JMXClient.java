// Stand-in for the container's JMX client API (the container can't be had here): it works on the
// MBean server of the in-process stand-in container, ContainerMock.
package org.ow2.petals.jmx.api.api;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.NotificationListener;

import org.ow2.petals.jmx.api.api.exception.ConnectionErrorException;
import org.ow2.petals.jmx.api.mock.ContainerMock;

/**
 * A client connected to a container, through which the defects of its components are listened to.
 * Each defect is a {@link javax.management.Notification}. A component that doesn't exist gives an
 * {@link javax.management.InstanceNotFoundException}; other failures of the container give another
 * {@link JMException} or a {@link javax.management.JMRuntimeException}.
 */
public class JMXClient {

    /**
     * The container's MBean server, null once disconnected.
     */
    private MBeanServer mBeanServer;

    public JMXClient(final MBeanServer mBeanServer) {
        this.mBeanServer = mBeanServer;
    }

    /**
     * Listens to the defects of a component: they are handed to the listener with the handback.
     */
    public void addDefectListener(final String componentIdentifier, final NotificationListener listener,
            final Object handback) throws ConnectionErrorException, JMException {
        this.getMBeanServer().addNotificationListener(ContainerMock.getComponentName(componentIdentifier),
                listener, null, handback);
    }

    /**
     * Stops all listenings of the listener to the defects of a component.
     */
    public void removeDefectListener(final String componentIdentifier, final NotificationListener listener)
            throws ConnectionErrorException, JMException {
        this.getMBeanServer().removeNotificationListener(ContainerMock.getComponentName(componentIdentifier),
                listener);
    }

    /**
     * Ends the connection: the client can't be used any more.
     */
    public void disconnect() throws ConnectionErrorException {
        this.getMBeanServer();
        this.mBeanServer = null;
    }

    private MBeanServer getMBeanServer() throws ConnectionErrorException {
        if (this.mBeanServer == null) {
            throw new ConnectionErrorException("The JMX client is disconnected");
        }
        return this.mBeanServer;
    }

}
