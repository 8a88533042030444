/*
 * Implements the CLI Shell contract with fixed answers so a subscription object can be given a
 * shell without a console: the setters, exit, command registration and asynchronous-command
 * counters do nothing, the queries return null or false, and output and error go to the JVM's
 * current standard streams.
 */
package org.ow2.petals.cli;

import java.io.PrintStream;
import java.util.Map;

import org.ow2.petals.cli.api.command.Command;
import org.ow2.petals.cli.api.connection.ConnectionParameters;
import org.ow2.petals.cli.api.exception.DuplicatedCommandException;
import org.ow2.petals.cli.api.exception.NoInteractiveShellException;
import org.ow2.petals.cli.api.exception.ShellException;
import org.ow2.petals.cli.api.shell.Shell;

public class DummyShell implements Shell {

    @Override
    public void registersCommand(Command command) throws DuplicatedCommandException, IllegalArgumentException {

    }

    @Override
    public Map<String, Command> getCommands() {
        return null;
    }

    @Override
    public void exit(int status) {

    }

    @Override
    public void setExitStatus(int exitStatus) {

    }

    @Override
    public PrintStream getPrintStream() {
        // System.out is read at each call rather than captured at construction, so a caller that
        // swaps it with System.setOut before using the shell receives the swapped stream.
        return System.out;
    }

    @Override
    public String interpolate(String str) {
        return null;
    }

    @Override
    public PrintStream getErrorStream() {
        // Read at each call as well, so a redirected System.err receives the error output.
        return System.err;
    }

    @Override
    public String askQuestion(String question, boolean isReplyPassword) throws NoInteractiveShellException,
            ShellException {
        return null;
    }

    @Override
    public boolean confirms(String message) throws ShellException {
        return false;
    }

    @Override
    public boolean isInteractive() {
        // Reports a non-interactive shell; askQuestion and confirms likewise answer null and false
        // instead of prompting anyone.
        return false;
    }

    @Override
    public void setPrompt(String prompt) {

    }

    @Override
    public boolean isDebugModeEnable() {
        return false;
    }

    @Override
    public void setConnectionParameters(ConnectionParameters connectionParameters) {

    }

    @Override
    public ConnectionParameters getConnectionParameters() {
        return null;
    }

    @Override
    public boolean isAsynchronousCommandInProgress() {
        return false;
    }

    @Override
    public void addAsynchronousCommand() {

    }

    @Override
    public void removeAsynchronousCommand() {

    }

}
