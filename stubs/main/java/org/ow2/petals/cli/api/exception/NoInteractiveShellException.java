// Stand-in for the shell program's API (the shell program can't be had here).
package org.ow2.petals.cli.api.exception;

/**
 * The shell can't ask a question, not being interactive.
 */
public class NoInteractiveShellException extends ShellException {

    private static final long serialVersionUID = 1L;

}
