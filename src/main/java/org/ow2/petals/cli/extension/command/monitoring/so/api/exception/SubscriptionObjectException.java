/*
 * Base of every error a subscription object reports, keeping the failing object next to the
 * message and optional cause; Main prints only the message.
 */
package org.ow2.petals.cli.extension.command.monitoring.so.api.exception;

import org.ow2.petals.cli.extension.command.monitoring.so.api.SubscriptionObject;

/**
 * An error of a subscription object.
 */
public class SubscriptionObjectException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The subscription object in error.
     */
    private final transient SubscriptionObject subscriptionObject;

    /**
     * The cause is null here, so getCause gives null.
     */
    public SubscriptionObjectException(final SubscriptionObject subscriptionObject, final String message) {
        this(subscriptionObject, message, null);
    }

    public SubscriptionObjectException(final SubscriptionObject subscriptionObject, final String message,
            final Throwable cause) {
        super(message, cause);
        this.subscriptionObject = subscriptionObject;
    }

    /**
     * Null after deserialization, because the field is transient.
     */
    public SubscriptionObject getSubscriptionObject() {
        return this.subscriptionObject;
    }

}
