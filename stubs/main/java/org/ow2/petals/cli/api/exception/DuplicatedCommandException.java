// Stand-in for the shell program's API (the shell program can't be had here).
package org.ow2.petals.cli.api.exception;

/**
 * A command is registered twice in the shell.
 */
public class DuplicatedCommandException extends Exception {

    private static final long serialVersionUID = 1L;

}
