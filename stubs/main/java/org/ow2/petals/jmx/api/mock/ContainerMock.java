// Stand-in for the container that runs the components (it can't be had here): an in-process MBean
// server, with no network, reached through JMXClientConnection.
package org.ow2.petals.jmx.api.mock;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.management.JMException;
import javax.management.JMRuntimeException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * The container and its two components: DEFAULT_COMPONENT_IDENTIFIER, a running SOAP binding
 * component that raises one defect shortly after each subscription to its defects, and
 * IDENTIFIER_FOR_COMPONENT_WITH_ERROR, which fails every subscription and unsubscription. No other
 * component exists.
 */
public final class ContainerMock {

    private static final MBeanServer MBEAN_SERVER = MBeanServerFactory.newMBeanServer();

    static {
        try {
            MBEAN_SERVER.registerMBean(new Component(false), getComponentName("DEFAULT_COMPONENT_IDENTIFIER"));
            MBEAN_SERVER.registerMBean(new Component(true), getComponentName("IDENTIFIER_FOR_COMPONENT_WITH_ERROR"));
        } catch (final JMException e) {
            throw new IllegalStateException(e);
        }
    }

    private ContainerMock() {
    }

    public static MBeanServer getMBeanServer() {
        return MBEAN_SERVER;
    }

    /**
     * @return the name of the MBean of a component, whose notifications are the component's defects
     */
    public static ObjectName getComponentName(final String componentIdentifier) throws MalformedObjectNameException {
        return new ObjectName("container:type=component,name=" + ObjectName.quote(componentIdentifier));
    }

    /**
     * The management interface of a component.
     */
    public interface ComponentMBean {

    }

    /**
     * A component, raising its defects as notifications.
     */
    public static final class Component extends NotificationBroadcasterSupport implements ComponentMBean {

        /**
         * True if the component fails every subscription and unsubscription.
         */
        private final boolean failing;

        private final AtomicLong sequenceNumber = new AtomicLong();

        public Component(final boolean failing) {
            this.failing = failing;
        }

        @Override
        public void addNotificationListener(final NotificationListener listener, final NotificationFilter filter,
                final Object handback) {
            this.checkFailure();
            super.addNotificationListener(listener, filter, handback);
            CompletableFuture.delayedExecutor(100, TimeUnit.MILLISECONDS).execute(() -> this.sendNotification(
                    new Notification("defect.type", "defect.emitter.name", this.sequenceNumber.incrementAndGet(),
                            System.currentTimeMillis(), "A SOAP message could not be processed")));
        }

        @Override
        public void removeNotificationListener(final NotificationListener listener) throws ListenerNotFoundException {
            this.checkFailure();
            super.removeNotificationListener(listener);
        }

        private void checkFailure() {
            if (this.failing) {
                throw new JMRuntimeException("The component is in error");
            }
        }
    }

}
