// Stand-in for the shell program's API (the shell program can't be had here): the members that
// DummyShell implements, no more.
package org.ow2.petals.cli.api.shell;

import java.io.PrintStream;
import java.util.Map;

import org.ow2.petals.cli.api.command.Command;
import org.ow2.petals.cli.api.connection.ConnectionParameters;
import org.ow2.petals.cli.api.exception.DuplicatedCommandException;
import org.ow2.petals.cli.api.exception.NoInteractiveShellException;
import org.ow2.petals.cli.api.exception.ShellException;

/**
 * The shell that runs commands and subscription objects, and holds their output streams.
 */
public interface Shell {

    void registersCommand(Command command) throws DuplicatedCommandException, IllegalArgumentException;

    Map<String, Command> getCommands();

    void exit(int status);

    void setExitStatus(int exitStatus);

    PrintStream getPrintStream();

    String interpolate(String str);

    PrintStream getErrorStream();

    String askQuestion(String question, boolean isReplyPassword) throws NoInteractiveShellException, ShellException;

    boolean confirms(String message) throws ShellException;

    boolean isInteractive();

    void setPrompt(String prompt);

    boolean isDebugModeEnable();

    void setConnectionParameters(ConnectionParameters connectionParameters);

    ConnectionParameters getConnectionParameters();

    boolean isAsynchronousCommandInProgress();

    void addAsynchronousCommand();

    void removeAsynchronousCommand();

}
