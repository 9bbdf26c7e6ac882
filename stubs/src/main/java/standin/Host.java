// The host: a short program that plays the game's part. It loads the mods on the classpath through
// their fabric.mod.json files, makes a client world with the player in it, then reads one action a
// line and prints what the game would show (see README.md and shared/standin.md).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5250;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7157;
import net.minecraft.class_9779;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class Host {
    private static final class_310 CLIENT = class_310.method_1551();
    private static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();
    private static final FabricClientCommandSource SOURCE = new FabricClientCommandSource() {
        @Override
        public void sendFeedback(class_2561 message) {
            print("chat", plain(message));
        }

        @Override
        public class_243 getPosition() {
            return CLIENT.field_1724.method_19538();
        }
    };
    /** Frames are drawn as the state stands after the last tick. */
    private static final float TICK_DELTA = 1.0F;
    private static class_243 cameraPos = new class_243(0, 0, 0);

    private Host() {
    }

    /** Starts the game in the working directory and plays the lines of standard input. */
    public static void main(String[] args) throws IOException {
        // Run through Maven, Maven's own quiet flag would otherwise silence the game's log.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        System.out.print(start(Path.of("").toAbsolutePath()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            handle(line.trim());
            System.out.flush();
        }
    }

    /** Loads the mods, makes the game on the game dir and ticks once; returns what that printed. */
    public static String start(Path gameDir) {
        return capture(() -> {
            FabricLoader.init(gameDir);
            CLIENT.field_1687 = new class_638();
            CLIENT.field_1724 = new class_746(1, 20.0F, 0, 64, 0);
            CLIENT.field_1687.entities.add(CLIENT.field_1724);
            loadMods();
            ClientCommandRegistrationCallback.EVENT.invoker().register(DISPATCHER, new class_7157());
            // The player has joined the world: the game ticks once before anything is typed.
            tick(1);
        });
    }

    /** Plays the lines as if typed; returns what the game printed. */
    public static String run(String... lines) {
        return capture(() -> {
            for (String line : lines) {
                handle(line.trim());
            }
        });
    }

    private static String capture(Runnable action) {
        PrintStream old = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(old);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    /** Prints one line of what the game shows, behind its prefix. */
    public static void print(String prefix, String line) {
        System.out.println("[" + prefix + "] " + line);
    }

    /** The text as shown, translations resolved and styles dropped. */
    public static String plain(class_2561 text) {
        StringBuilder out = new StringBuilder();
        text.method_27658((style, part) -> {
            out.append(part);
            return Optional.empty();
        }, class_2583.field_24360);
        return out.toString();
    }

    /** Where the last frame was seen from. */
    public static class_243 cameraPos() {
        return cameraPos;
    }

    private static void loadMods() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(Host.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (InputStream in = url.openStream()) {
                    mods.add(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
                }
            }
            for (JsonObject mod : mods) {
                loadLanguage(mod.get("id").getAsString());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonObject mod : mods) {
            for (Object entrypoint : entrypoints(mod, "main")) {
                ((ModInitializer) entrypoint).onInitialize();
            }
        }
        for (JsonObject mod : mods) {
            for (Object entrypoint : entrypoints(mod, "client")) {
                ((ClientModInitializer) entrypoint).onInitializeClient();
            }
        }
        mods.forEach(mod -> print("host", "loaded " + mod.get("id").getAsString()));
    }

    private static List<Object> entrypoints(JsonObject mod, String kind) {
        List<Object> created = new ArrayList<>();
        JsonObject all = mod.getAsJsonObject("entrypoints");
        if (all != null && all.has(kind)) {
            for (JsonElement name : all.getAsJsonArray(kind)) {
                try {
                    created.add(Class.forName(name.getAsString(), true, Host.class.getClassLoader())
                            .getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name, e);
                }
            }
        }
        return created;
    }

    private static void loadLanguage(String modId) throws IOException {
        String path = "assets/" + modId + "/lang/en_us.json";
        for (URL url : Collections.list(Host.class.getClassLoader().getResources(path))) {
            try (InputStream in = url.openStream()) {
                JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                        .entrySet().forEach(e -> class_5250.LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
            }
        }
    }

    private static void handle(String line) {
        String[] words = line.split("\\s+");
        try {
            switch (words[0]) {
                case "" -> {
                }
                case "tick" -> tick(words.length > 1 ? number(words[1]) : 1);
                case "frame" -> frame();
                case "pause" -> CLIENT.method_1507(CLIENT.screen == null
                        ? new class_437(class_2561.method_43470("Game Menu")) : null);
                default -> {
                    if (line.startsWith("/")) {
                        command(line.substring(1));
                    } else {
                        print("error", "Unknown input: " + line);
                    }
                }
            }
        } catch (BadInput e) {
            print("error", e.getMessage());
        }
    }

    private static void command(String input) {
        try {
            DISPATCHER.execute(input, SOURCE);
        } catch (CommandSyntaxException e) {
            print("error", e.getMessage());
        }
    }

    private static void tick(int count) {
        for (int i = 0; i < count; i++) {
            List<Runnable> tasks = new ArrayList<>(CLIENT.tasks);
            CLIENT.tasks.clear();
            tasks.forEach(Runnable::run);
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(CLIENT);
        }
    }

    private static void frame() {
        class_746 player = CLIENT.field_1724;
        if (CLIENT.field_1687 == null || player == null) {
            return;
        }
        cameraPos = new class_243(player.x, player.method_23320(), player.z);
        class_4184 camera = new class_4184(cameraPos, new Quaternionf());
        class_9779 tickCounter = ignoreFreeze -> TICK_DELTA;
        WorldRenderContext context = new WorldRenderContext() {
            @Override
            public class_4184 camera() {
                return camera;
            }

            @Override
            public Matrix4f positionMatrix() {
                return new Matrix4f();
            }

            @Override
            public class_9779 tickCounter() {
                return tickCounter;
            }

            @Override
            public class_4587 matrixStack() {
                return new class_4587();
            }

            @Override
            public float tickDelta() {
                return TICK_DELTA;
            }
        };
        WorldRenderEvents.LAST.invoker().onLast(context);
        WorldRenderEvents.END.invoker().onEnd(context);
    }

    private static int number(String word) {
        try {
            return Integer.parseInt(word);
        } catch (NumberFormatException e) {
            throw new BadInput("Not a whole number: " + word);
        }
    }

    /** A line the host cannot read. */
    private static final class BadInput extends RuntimeException {
        BadInput(String message) {
            super(message);
        }
    }
}
