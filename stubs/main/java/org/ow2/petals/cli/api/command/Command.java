// Stand-in for the shell program's API (the shell program can't be had here).
package org.ow2.petals.cli.api.command;

/**
 * A command of the shell.
 */
public interface Command {

}
