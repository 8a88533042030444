/*
 * Reports required options absent from the arguments; the list comes from commons-cli's
 * MissingOptionException and its toString forms the message, so a missing -n reads 'Missing
 * option(s): [n]'.
 */
package org.ow2.petals.cli.extension.command.monitoring.so.api.exception;

import java.util.List;

import org.ow2.petals.cli.extension.command.monitoring.so.api.SubscriptionObject;

/**
 * Required options of a subscription object are missing.
 */
public class SubscriptionObjectMissingOptionsException extends SubscriptionObjectException {

    private static final long serialVersionUID = 1L;

    /**
     * The missing options.
     */
    private final transient List<?> missingOptions;

    public SubscriptionObjectMissingOptionsException(final SubscriptionObject subscriptionObject,
            final List<?> missingOptions) {
        super(subscriptionObject, "Missing option(s): " + missingOptions);
        this.missingOptions = missingOptions;
    }

    /**
     * Null after deserialization, because the field is transient.
     */
    public List<?> getMissingOptions() {
        return this.missingOptions;
    }

}
