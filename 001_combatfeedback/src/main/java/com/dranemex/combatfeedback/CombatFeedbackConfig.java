package com.dranemex.combatfeedback;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * All configuration of the mod, saved as JSON in {@code config/combatfeedback.json}.
 *
 * <p>Colors are stored as hex strings: {@code #RRGGBB} for text colors,
 * {@code #AARRGGBB} for the background color. Field names are serialized
 * directly, so they must not be renamed.
 */
public class CombatFeedbackConfig {

	// --- General -----------------------------------------------------------
	/** Master switch. */
	public boolean enabled = true;
	/** Show indicators for healing / regeneration. */
	public boolean showHealing = true;
	/** Show the numbers also when YOU take damage (target is your player). */
	public boolean showOwnDamage = false;
	/** Accumulated changes below this amount are not displayed. */
	public float minAmountToShow = 0.05F;
	/** Maximum distance to the target in blocks. */
	public float maxTrackDistance = 48.0F;
	/** Show one decimal place when the amount is not (almost) whole. */
	public boolean showDecimals = true;
	/** Draw a "-" sign in front of damage numbers. */
	public boolean showMinusSign = false;

	// --- Text appearance ----------------------------------------------------
	/** Base text scale. */
	public float textSize = 0.9F;
	/** Normal damage color (RGB hex). */
	public String damageColor = "#FFFFFF";
	/** Lerp normal damage towards {@link #bigDamageColor} with the damage amount. */
	public boolean colorByDamage = true;
	/** Color reached for very high damage (RGB hex, used when colorByDamage is on). */
	public String bigDamageColor = "#FF5540";
	/** Critical hit color (RGB hex). */
	public String critColor = "#FFAA00";
	/** Render critical hits bold. */
	public boolean critBold = true;
	/** Extra size factor applied to critical hits. */
	public float critSizeMultiplier = 1.35F;
	/** Healing color (RGB hex). */
	public String healColor = "#55FF55";
	/** Grow the indicator with the damage amount. */
	public boolean scaleWithDamage = true;
	/** Maximum bonus scale added on top of {@link #textSize} for very high damage. */
	public float maxDamageScaleBonus = 0.6F;
	/** Damage amount at which the maximum damage scale and color are reached. */
	public float damageForFullEffect = 20.0F;
	/** Draw a text shadow. */
	public boolean textShadow = true;
	/** Show indicators through blocks. */
	public boolean seeThroughBlocks = false;
	/**
	 * Number backdrop color, #AARRGGBB. Transparent (#00000000) by default so
	 * only the text is visible.
	 */
	public String backgroundColor = "#00000000";

	// --- Fade ---------------------------------------------------------------
	/** Text opacity. */
	public float maxOpacity = 1.0F;
	/** Particle lifetime in ticks. */
	public int lifetimeTicks = 32;
	/** Portion of the lifetime spent fading in (fraction 0..1). */
	public float fadeInPortion = 0.06F;
	/** Lifetime fraction at which the fade-out begins. */
	public float fadeOutStart = 0.55F;

	// --- Motion ----------------------------------------------------------------
	/** Enable the pop (grow from nothing) animation. */
	public boolean popAnimation = true;
	/** Upward velocity in blocks/tick. */
	public float riseSpeed = 0.13F;
	/** Random horizontal spread (sideways drift) in blocks/tick. */
	public float horizontalSpread = 0.045F;
	/** Gravity in blocks/tick². */
	public float gravity = 0.011F;
	/** Velocity drag per tick (0 = none). */
	public float drag = 0.06F;

	// -----------------------------------------------------------------------

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * load() replaces this object rather than mutating it. A reference taken from get() before a
	 * reload keeps the old values.
	 */
	private static CombatFeedbackConfig instance = new CombatFeedbackConfig();

	public static CombatFeedbackConfig get() {
		return instance;
	}

	private static Path path() {
		return FabricLoader.getInstance().getConfigDir().resolve(CombatFeedbackClient.MOD_ID + ".json");
	}

	/**
	 * With no file, the current instance is kept and written out. Gson fills fields from the
	 * no-arg constructor first, so keys missing from the JSON keep their defaults. A file that
	 * parses to null, such as an empty one, also leaves the current instance.
	 */
	public static void load() {
		Path path = path();
		if (Files.exists(path)) {
			try {
				CombatFeedbackConfig loaded = GSON.fromJson(Files.readString(path), CombatFeedbackConfig.class);
				if (loaded != null) {
					instance = loaded;
				}
			} catch (Exception e) {
				// The unreadable file is left as it is, so it can be mended and reloaded.
				CombatFeedbackClient.LOGGER.error("Failed to read config, using defaults", e);
				instance = new CombatFeedbackConfig();
				return;
			}
		}
		save(); // keeps new fields in sync with the file
	}

	public static void save() {
		try {
			// Failures are only logged; the in-memory values stay in effect.
			Files.writeString(path(), GSON.toJson(instance));
		} catch (IOException e) {
			CombatFeedbackClient.LOGGER.error("Failed to save config", e);
		}
	}

	// -----------------------------------------------------------------------
	//  Color fields are hex strings; parsed with a tolerant parser.
	// -----------------------------------------------------------------------

	/** Parses an RGB hex string (#RRGGBB / RRGGBB) with graceful fallback. */
	public static int parseRgb(String hex, int fallback) {
		// A null or empty string throws and yields the fallback. The mask keeps the low 24 bits,
		// so an ARGB string loses its alpha: "#80FF5540" gives 0xFF5540.
		try {
			String s = hex.startsWith("#") ? hex.substring(1) : hex;
			return (int) (Long.parseLong(s, 16) & 0xFFFFFF);
		} catch (Exception e) {
			return fallback;
		}
	}

	/** Parses an ARGB hex string (#AARRGGBB / AARRGGBB). An invalid string yields transparent black. */
	public static int parseArgb(String hex) {
		try {
			String s = hex.startsWith("#") ? hex.substring(1) : hex;
			// A six-digit string gets alpha 0: "#FF5540" gives 0x00FF5540, which is fully
			// transparent. "#FF000000" becomes a negative int after the cast.
			return (int) (Long.parseLong(s, 16) & 0xFFFFFFFFL);
		} catch (Exception e) {
			return 0;
		}
	}
}
