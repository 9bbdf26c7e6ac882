package com.dranemex.combatfeedback;

import com.dranemex.pgparticles.animation.Easing;
import com.dranemex.pgparticles.animation.FloatTrack;
import com.dranemex.pgparticles.text.TextParticle;

import java.util.Locale;
import java.util.Random;

import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_3532;

/**
 * Translates a damage/heal event into a PG-Particles text particle.
 */
public final class DamageIndicators {

	private static final Random RANDOM = new Random();

	/**
	 * Fade tracks, rebuilt when the config is (re)loaded. The alpha track matches the default fade
	 * values but has no QUAD_IN_OUT easing until refreshTracks runs, which onInitializeClient does
	 * at startup.
	 */
	private static FloatTrack alphaTrack = FloatTrack.fadeInOut(0.06F, 0.55F);
	private static FloatTrack popTrack = defaultPop();

	private DamageIndicators() {
	}

	private static FloatTrack defaultPop() {
		return FloatTrack.of(0.0F, 0.0F, 0.15F, 1.0F).easing(Easing.BACK_OUT);
	}

	/** Re-reads the fade/pop settings into tracks. Call after config load/change. */
	public static void refreshTracks() {
		CombatFeedbackConfig cfg = CombatFeedbackConfig.get();
		// fadeOutStart is kept at least 0.05 after fade-in and at most 0.95. For example, fadeIn
		// 0.4 with fadeOutStart 0.1 gives 0.45.
		float fadeIn = class_3532.method_15363(cfg.fadeInPortion, 0.01F, 0.4F);
		float fadeOutStart = class_3532.method_15363(cfg.fadeOutStart, fadeIn + 0.05F, 0.95F);
		alphaTrack = FloatTrack.fadeInOut(fadeIn, fadeOutStart).easing(Easing.QUAD_IN_OUT);
		// null turns the scale animation off; spawn checks for it.
		popTrack = cfg.popAnimation ? defaultPop() : null;
	}

	/** Spawns a damage indicator floating over the target. */
	public static void spawnDamage(class_1309 target, float amount, boolean crit) {
		CombatFeedbackConfig cfg = CombatFeedbackConfig.get();

		// A damageForFullEffect of zero or below counts as full effect and avoids dividing by
		// zero. Otherwise 5 damage at 20 gives 0.25.
		float progress = cfg.damageForFullEffect <= 0
				? 1.0F
				: class_3532.method_15363(amount / cfg.damageForFullEffect, 0.0F, 1.0F);

		int color;
		// The crit color takes precedence over colorByDamage.
		if (crit) {
			color = CombatFeedbackConfig.parseRgb(cfg.critColor, 0xFFAA00);
		} else if (cfg.colorByDamage) {
			color = lerpRgb(
					CombatFeedbackConfig.parseRgb(cfg.damageColor, 0xFFFFFF),
					CombatFeedbackConfig.parseRgb(cfg.bigDamageColor, 0xFF5540),
					progress
			);
		} else {
			color = CombatFeedbackConfig.parseRgb(cfg.damageColor, 0xFFFFFF);
		}

		float size = cfg.textSize;
		if (cfg.scaleWithDamage) {
			// With defaults 0.9 and 0.6 at progress 0.25, size is 0.9 × 1.15 = 1.035. A crit then
			// multiplies by 1.35, giving about 1.40.
			size *= 1.0F + cfg.maxDamageScaleBonus * progress;
		}
		if (crit) {
			size *= cfg.critSizeMultiplier;
		}

		String number = (cfg.showMinusSign ? "-" : "") + formatAmount(amount, cfg);
		class_2561 text = crit && cfg.critBold
				? class_2561.method_43470(number).method_10862(class_2583.field_24360.method_10982(true))
				: class_2561.method_43470(number);

		spawn(target, text, color, size);
	}

	/** Spawns a "+X" healing indicator over the target. */
	public static void spawnHeal(class_1309 target, float amount) {
		CombatFeedbackConfig cfg = CombatFeedbackConfig.get();
		class_2561 text = class_2561.method_43470("+" + formatAmount(amount, cfg));
		// Healing uses the base textSize, with no damage scaling or crit styling.
		spawn(target, text, CombatFeedbackConfig.parseRgb(cfg.healColor, 0x55FF55), cfg.textSize);
	}

	// -----------------------------------------------------------------------

	private static void spawn(class_1309 target, class_2561 text, int rgb, float size) {
		CombatFeedbackConfig cfg = CombatFeedbackConfig.get();

		// Slight random offset on the horizontal plane so overlapping hits
		// don't stack exactly on top of each other.
		double x = target.method_23317() + (RANDOM.nextDouble() - 0.5) * target.method_17681() * 0.6;
		double y = target.method_23320() + 0.4;
		double z = target.method_23321() + (RANDOM.nextDouble() - 0.5) * target.method_17681() * 0.6;

		// Lifetime, size, opacity and drag are clamped here because the config can hold any
		// number. Lifetime is at least 1 tick, size at least 0.05, opacity 0–1 and drag 0–0.99.
		TextParticle particle = new TextParticle()
				.text(text)
				.pos(x, y, z)
				// Drift sideways so numbers from rapid multi-hits fan out instead of overlapping.
				.velocity((RANDOM.nextDouble() * 2.0 - 1.0) * cfg.horizontalSpread, cfg.riseSpeed,
						(RANDOM.nextDouble() * 2.0 - 1.0) * cfg.horizontalSpread)
				.lifetime(Math.max(1, cfg.lifetimeTicks))
				.size(Math.max(0.05F, size))
				.color(rgb)
				.alpha(class_3532.method_15363(cfg.maxOpacity, 0.0F, 1.0F))
				.gravity(cfg.gravity)
				.drag(class_3532.method_15363(cfg.drag, 0.0F, 0.99F))
				.shadow(cfg.textShadow)
				.seeThrough(cfg.seeThroughBlocks)
				.animateAlpha(alphaTrack);

		if (popTrack != null) {
			particle.animateScale(popTrack);
		}

		// 0 is both the default "#00000000" and the result of an invalid string, so no background
		// is set. A nonzero value with alpha 0, such as "#00FF0000", is still passed on.
		int background = CombatFeedbackConfig.parseArgb(cfg.backgroundColor);
		if (background != 0) {
			particle.background(background);
		}

		particle.spawn();
	}

	private static String formatAmount(float amount, CombatFeedbackConfig cfg) {
		// One decimal only when the amount is more than 0.04 from a whole number: 3.5 shows "3.5",
		// 3.03 shows "3". Locale.ROOT keeps "." as the separator.
		if (cfg.showDecimals && Math.abs(amount - Math.round(amount)) > 0.04F) {
			return String.format(Locale.ROOT, "%.1f", amount);
		}
		return Integer.toString(Math.round(amount));
	}

	private static int lerpRgb(int from, int to, float t) {
		// Each channel is blended separately between the two colors by t, which the caller keeps
		// within 0..1.
		int r = class_3532.method_48781(t, (from >> 16) & 0xFF, (to >> 16) & 0xFF);
		int g = class_3532.method_48781(t, (from >> 8) & 0xFF, (to >> 8) & 0xFF);
		int b = class_3532.method_48781(t, from & 0xFF, to & 0xFF);
		return (r << 16) | (g << 8) | b;
	}
}
