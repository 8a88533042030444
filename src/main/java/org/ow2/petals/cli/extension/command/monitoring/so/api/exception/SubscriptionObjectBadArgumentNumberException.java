/*
 * Carries one fixed message for every argument problem other than a missing option or value;
 * PetalsBcSoap raises it for left-over words, unknown options and -t on unsubscribe.
 */
package org.ow2.petals.cli.extension.command.monitoring.so.api.exception;

import org.ow2.petals.cli.extension.command.monitoring.so.api.SubscriptionObject;

/**
 * The arguments of a subscription object are too many, unknown or incompatible.
 */
public class SubscriptionObjectBadArgumentNumberException extends SubscriptionObjectException {

    private static final long serialVersionUID = 1L;

    public SubscriptionObjectBadArgumentNumberException(final SubscriptionObject subscriptionObject) {
        super(subscriptionObject, "Bad number of arguments or incompatible arguments");
    }

}
