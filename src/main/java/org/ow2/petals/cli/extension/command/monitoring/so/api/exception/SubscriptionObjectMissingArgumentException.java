/*
 * Reports an option given without its value; PetalsBcSoap builds it from commons-cli's
 * MissingArgumentException, so '-n' alone gives 'Missing argument for option: n'.
 */
package org.ow2.petals.cli.extension.command.monitoring.so.api.exception;

import org.apache.commons.cli.Option;
import org.ow2.petals.cli.extension.command.monitoring.so.api.SubscriptionObject;

/**
 * An option of a subscription object is given without its value.
 */
public class SubscriptionObjectMissingArgumentException extends SubscriptionObjectException {

    private static final long serialVersionUID = 1L;

    /**
     * The option without its value.
     */
    private final Option option;

    public SubscriptionObjectMissingArgumentException(final SubscriptionObject subscriptionObject,
            final Option option) {
        // The option is dereferenced for its short name, so it must not be null.
        super(subscriptionObject, "Missing argument for option: " + option.getOpt());
        this.option = option;
    }

    public Option getOption() {
        return this.option;
    }

}
