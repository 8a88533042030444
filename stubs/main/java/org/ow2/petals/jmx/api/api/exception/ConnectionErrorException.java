// Stand-in for the container's JMX client API (the container can't be had here).
package org.ow2.petals.jmx.api.api.exception;

/**
 * The connection to the container is in error.
 */
public class ConnectionErrorException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConnectionErrorException(final String message) {
        super(message);
    }

}
