// Stand-in for the shell program's API (the shell program can't be had here).
package org.ow2.petals.cli.api.exception;

/**
 * An error of the shell.
 */
public class ShellException extends Exception {

    private static final long serialVersionUID = 1L;

}
