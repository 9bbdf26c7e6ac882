// Stand-in for Brigadier's CommandDispatcher: a tree of literal and argument nodes, run word by word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Runs the input (without its slash); unknown or incomplete input and bad arguments throw. */
    public int execute(String input, S source) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        Map<String, Object> arguments = new HashMap<>();
        for (String word : input.trim().split(" +")) {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException refused = null;
            // Children are tried in the order they were added and the first match wins with no
            // going back, unlike Brigadier, which tries every matching branch and ranks them.
            for (ArgumentBuilder<S, ?> child : node.getChildren()) {
                try {
                    Object value = child.match(word);
                    if (value != null) {
                        child.store(arguments, value);
                        next = child;
                        break;
                    }
                } catch (CommandSyntaxException e) {
                    refused = e;
                }
            }
            if (next == null) {
                throw refused != null ? refused : new CommandSyntaxException("Unknown or incomplete command at '" + word + "'");
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: '" + input.trim() + "' needs more");
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
