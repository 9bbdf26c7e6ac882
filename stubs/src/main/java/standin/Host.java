// The host: a short program that plays the game's part. It loads the mods on the classpath through
// their fabric.mod.json files, makes a client world with the player in it, then reads one action a
// line and prints what the game would show (see README.md and shared/standin.md).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.gui.YACLScreen;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3966;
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
    private static final Map<String, List<Object>> MOD_MENUS = new HashMap<>();
    private static int nextEntityId = 2;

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
                // Only the en_us files are read, where the game would read the chosen language
                // over en_us.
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
        for (JsonObject mod : mods) {
            MOD_MENUS.put(mod.get("id").getAsString(), entrypoints(mod, "modmenu"));
            print("host", "loaded " + mod.get("id").getAsString());
        }
    }

    private static List<Object> entrypoints(JsonObject mod, String kind) {
        List<Object> created = new ArrayList<>();
        JsonObject all = mod.getAsJsonObject("entrypoints");
        if (all != null && all.has(kind)) {
            for (JsonElement name : all.getAsJsonArray(kind)) {
                try {
                    // Unlike Fabric Loader, each entrypoint must be a plain class name with a
                    // public no-argument constructor; a "Class::member" reference or an object
                    // entry with an adapter is not understood.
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
                case "spawn" -> spawn(decimal(words, 1), decimal(words, 2), decimal(words, 3), decimal(words, 4));
                case "attack" -> attack(living(words), decimal(words, 2));
                case "heal" -> {
                    class_1309 entity = living(words);
                    // The dead are not healed.
                    if (entity.health > 0) {
                        entity.health = Math.min(entity.maxHealth, entity.health + decimal(words, 2));
                    }
                }
                case "jump" -> {
                    CLIENT.field_1724.onGround = false;
                    CLIENT.field_1724.field_6017 = 0.5F;
                }
                case "key" -> class_304.press(Character.toUpperCase(word(words, 1).charAt(0)));
                case "menu" -> menu(word(words, 1));
                case "screen" -> printScreen();
                case "set" -> {
                    Option<?> option = option(number(word(words, 1)));
                    try {
                        option.requestSet(word(words, 2));
                    } catch (IllegalArgumentException e) {
                        throw new BadInput(e.getMessage());
                    }
                    print("screen", words[1] + ". " + plain(option.name()) + ": " + option.describeValue() + " (unsaved)");
                }
                case "save" -> {
                    configScreen().config().save();
                    print("screen", "saved");
                }
                case "close" -> CLIENT.method_1507(CLIENT.screen instanceof YACLScreen yacl ? yacl.parent() : null);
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
            if (!CLIENT.method_1493()) {
                // The player lands from a jump, and its swing recharges.
                CLIENT.field_1724.onGround = true;
                CLIENT.field_1724.field_6017 = 0.0F;
                CLIENT.field_1724.ticksSinceAttack++;
            }
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(CLIENT);
        }
    }

    private static void frame() {
        class_746 player = CLIENT.field_1724;
        if (CLIENT.field_1687 == null || player == null) {
            return;
        }
        cameraPos = new class_243(player.x, player.method_23320(), player.z);
        // The camera sits at the player's eyes with no rotation, unlike the game, where it turns
        // with the player's view.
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
                // Each call hands out a new stack holding an identity matrix, where the game's
                // context hands out one stack for the whole frame, so transforms made through one
                // call are not seen by the next.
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

    private static void spawn(float health, double x, double y, double z) {
        CLIENT.field_1687.entities.add(new class_1309(nextEntityId, health, x, y, z));
        print("host", "spawned entity " + nextEntityId++);
        // The entity joins the world with a client tick, before the player can react to it.
        tick(1);
    }

    private static void attack(class_1309 target, float damage) {
        // The callback's result is ignored, so the attack always goes ahead, unlike the game,
        // where a result other than PASS cancels it.
        AttackEntityCallback.EVENT.invoker().interact(CLIENT.field_1724, CLIENT.field_1687, class_1268.MAIN_HAND,
                target, new class_3966());
        CLIENT.field_1724.ticksSinceAttack = 0;
        // Unlike the game, the damage is taken whole, not scaled by how charged the swing was, and
        // the client lowers the health itself at once.
        target.health = Math.max(0.0F, target.health - damage);
    }

    private static void menu(String modId) {
        List<Object> menus = MOD_MENUS.getOrDefault(modId, List.of());
        if (menus.isEmpty()) {
            throw new BadInput("No config screen for mod " + modId);
        }
        CLIENT.method_1507(((ModMenuApi) menus.get(0)).getModConfigScreenFactory().create(CLIENT.screen));
    }

    private static void printScreen() {
        if (CLIENT.screen == null) {
            print("screen", "none");
            return;
        }
        print("screen", plain(CLIENT.screen.title()));
        if (CLIENT.screen instanceof YACLScreen yacl) {
            int number = 1;
            for (ConfigCategory category : yacl.config().categories()) {
                print("screen", "== " + plain(category.name()));
                for (Option<?> option : category.options()) {
                    print("screen", number++ + ". " + plain(option.name()) + ": " + option.describeValue() + " ("
                            + plain(option.description().text()) + ")");
                }
            }
        }
    }

    private static YACLScreen configScreen() {
        if (CLIENT.screen instanceof YACLScreen yacl) {
            return yacl;
        }
        throw new BadInput("No settings screen is open");
    }

    private static Option<?> option(int number) {
        List<Option<?>> options = configScreen().config().categories().stream()
                .flatMap(category -> category.options().stream()).toList();
        if (number < 1 || number > options.size()) {
            throw new BadInput("No option " + number);
        }
        return options.get(number - 1);
    }

    private static class_1309 living(String[] words) {
        int id = number(word(words, 1));
        for (class_1297 entity : CLIENT.field_1687.entities) {
            if (entity.method_5628() == id && entity instanceof class_1309 living) {
                return living;
            }
        }
        throw new BadInput("No living entity " + id);
    }

    private static String word(String[] words, int index) {
        if (index >= words.length) {
            throw new BadInput("Missing a value after: " + String.join(" ", words));
        }
        return words[index];
    }

    private static float decimal(String[] words, int index) {
        try {
            return Float.parseFloat(word(words, index));
        } catch (NumberFormatException e) {
            throw new BadInput("Not a number: " + words[index]);
        }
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
