// Stand-in for Brigadier's command dispatcher: a command word, then space-separated arguments.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, Command<S>> commands = new LinkedHashMap<>();

    @FunctionalInterface
    public interface Command<S> {
        /** Runs with the arguments after the command word; returns the number of things affected. */
        int run(S source, String[] args);
    }

    public void register(String literal, Command<S> command) { commands.put(literal, command); }

    /** Parses "tp @a 1 2 3" (a leading slash is allowed) and runs it; unknown or malformed input throws. */
    public int execute(String input, S source) {
        String line = input.strip();
        if (line.startsWith("/")) line = line.substring(1);
        String[] words = line.isEmpty() ? new String[0] : line.split("\\s+");
        Command<S> command = words.length == 0 ? null : commands.get(words[0]);
        if (command == null) throw new IllegalArgumentException("Commande inconnue : " + input);
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        return command.run(source, args);
    }
}
