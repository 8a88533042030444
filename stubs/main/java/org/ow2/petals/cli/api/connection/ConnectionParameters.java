// Stand-in for the shell program's API (the shell program can't be had here).
package org.ow2.petals.cli.api.connection;

/**
 * The parameters of the shell's connection to a container.
 */
public interface ConnectionParameters {

}
