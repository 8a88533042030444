/*
 * Reports an identifier that names no component in the container; PetalsBcSoap raises it when the
 * JMX call fails with InstanceNotFoundException, which stays as the cause, and keeps the
 * identifier for callers.
 */
package org.ow2.petals.cli.extension.command.monitoring.so.components.framework.exception;

import org.ow2.petals.cli.extension.command.monitoring.so.api.SubscriptionObject;
import org.ow2.petals.cli.extension.command.monitoring.so.api.exception.SubscriptionObjectException;

/**
 * The component that a subscription object is given doesn't exist in the container.
 */
public class ComponentDoesNotExistException extends SubscriptionObjectException {

    private static final long serialVersionUID = 1L;

    /**
     * The identifier of the component.
     */
    private final String componentIdentifier;

    public ComponentDoesNotExistException(final SubscriptionObject subscriptionObject,
            final String componentIdentifier, final Throwable cause) {
        // Identifier X gives: The component 'X' does not exist.
        super(subscriptionObject, "The component '" + componentIdentifier + "' does not exist", cause);
        this.componentIdentifier = componentIdentifier;
    }

    public String getComponentIdentifier() {
        return this.componentIdentifier;
    }

}
