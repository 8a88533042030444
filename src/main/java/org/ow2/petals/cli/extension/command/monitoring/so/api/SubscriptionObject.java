package org.ow2.petals.cli.extension.command.monitoring.so.api;

import org.ow2.petals.cli.api.shell.Shell;
import org.ow2.petals.cli.extension.command.monitoring.so.api.exception.SubscriptionObjectException;

/**
 * A monitoring subscription object: subscribes to, and unsubscribes from, what a part of the
 * container raises, and reports it on the shell.
 */
public interface SubscriptionObject {

    /**
     * @return the name a user picks this subscription object by
     */
    String getName();

    /**
     * Sets the shell on which the subscription object reports.
     */
    void setShell(Shell shell);

    /**
     * Subscribes, as the arguments say.
     */
    void subscribe(String[] args) throws SubscriptionObjectException;

    /**
     * Unsubscribes, as the arguments say.
     */
    void unsubscribe(String[] args) throws SubscriptionObjectException;

}
