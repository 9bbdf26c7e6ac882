/*
 * Builds a YACL settings screen with four categories (general, appearance, fade, movement), each
 * option bound through getter and setter lambdas to the fields of the config instance that is
 * current when the screen is created. Defaults for resetting come from a freshly constructed
 * config, so they always match the field initializers. Four small builders share one naming scheme
 * for translation keys and pick the widget: tick box, float slider, integer slider or color
 * picker. Color options convert between the stored hex strings and java.awt.Color in both
 * directions. Saving writes the file and rebuilds the particle tracks so new settings take effect.
 */
package com.dranemex.combatfeedback;

import dev.isxander.yacl3.api.Binding;
import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.ColorControllerBuilder;
import dev.isxander.yacl3.api.controller.FloatSliderControllerBuilder;
import dev.isxander.yacl3.api.controller.IntegerSliderControllerBuilder;
import dev.isxander.yacl3.api.controller.TickBoxControllerBuilder;

import java.awt.Color;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * YACL settings screen.
 */
public final class CombatFeedbackConfigScreen {

	/**
	 * Only static members; no instances are needed.
	 */
	private CombatFeedbackConfigScreen() {
	}

	/**
	 * parent is handed to generateScreen as the screen to return to; the toggle command passes
	 * null.
	 */
	public static class_437 create(class_437 parent) {
		// Captured by every setter lambda, so edits go straight into this object's fields.
		CombatFeedbackConfig cfg = CombatFeedbackConfig.get();
		// A new instance holds only the field initializer values, which become each option's
		// default.
		CombatFeedbackConfig def = new CombatFeedbackConfig();

		return YetAnotherConfigLib.createBuilder()
				.title(class_2561.method_43471("config.combatfeedback.title"))
				.category(ConfigCategory.createBuilder()
						.name(class_2561.method_43471("config.combatfeedback.category.general"))
						.option(bool("enabled", def.enabled, () -> cfg.enabled, v -> cfg.enabled = v))
						.option(bool("showHealing", def.showHealing, () -> cfg.showHealing, v -> cfg.showHealing = v))
						.option(bool("showOwnDamage", def.showOwnDamage, () -> cfg.showOwnDamage, v -> cfg.showOwnDamage = v))
						.option(slider("minAmountToShow", def.minAmountToShow, 0F, 10F, 0.05F,
								() -> cfg.minAmountToShow, v -> cfg.minAmountToShow = v))
						.option(slider("maxTrackDistance", def.maxTrackDistance, 8F, 128F, 1F,
								() -> cfg.maxTrackDistance, v -> cfg.maxTrackDistance = v))
						.option(bool("showDecimals", def.showDecimals, () -> cfg.showDecimals, v -> cfg.showDecimals = v))
						.option(bool("showMinusSign", def.showMinusSign, () -> cfg.showMinusSign, v -> cfg.showMinusSign = v))
						.build())
				.category(ConfigCategory.createBuilder()
						.name(class_2561.method_43471("config.combatfeedback.category.appearance"))
						.option(slider("textSize", def.textSize, 0.1F, 3F, 0.05F,
								() -> cfg.textSize, v -> cfg.textSize = v))
						.option(color("damageColor", def.damageColor, false,
								() -> cfg.damageColor, v -> cfg.damageColor = v))
						.option(bool("colorByDamage", def.colorByDamage, () -> cfg.colorByDamage, v -> cfg.colorByDamage = v))
						.option(color("bigDamageColor", def.bigDamageColor, false,
								() -> cfg.bigDamageColor, v -> cfg.bigDamageColor = v))
						.option(color("critColor", def.critColor, false,
								() -> cfg.critColor, v -> cfg.critColor = v))
						.option(bool("critBold", def.critBold, () -> cfg.critBold, v -> cfg.critBold = v))
						.option(slider("critSizeMultiplier", def.critSizeMultiplier, 1F, 3F, 0.05F,
								() -> cfg.critSizeMultiplier, v -> cfg.critSizeMultiplier = v))
						.option(color("healColor", def.healColor, false,
								() -> cfg.healColor, v -> cfg.healColor = v))
						.option(bool("scaleWithDamage", def.scaleWithDamage, () -> cfg.scaleWithDamage, v -> cfg.scaleWithDamage = v))
						.option(slider("maxDamageScaleBonus", def.maxDamageScaleBonus, 0F, 2F, 0.05F,
								() -> cfg.maxDamageScaleBonus, v -> cfg.maxDamageScaleBonus = v))
						.option(slider("damageForFullEffect", def.damageForFullEffect, 1F, 100F, 1F,
								() -> cfg.damageForFullEffect, v -> cfg.damageForFullEffect = v))
						.option(bool("textShadow", def.textShadow, () -> cfg.textShadow, v -> cfg.textShadow = v))
						.option(bool("seeThroughBlocks", def.seeThroughBlocks, () -> cfg.seeThroughBlocks, v -> cfg.seeThroughBlocks = v))
						.option(color("backgroundColor", def.backgroundColor, true,
								() -> cfg.backgroundColor, v -> cfg.backgroundColor = v))
						.build())
				.category(ConfigCategory.createBuilder()
						.name(class_2561.method_43471("config.combatfeedback.category.fade"))
						.option(slider("maxOpacity", def.maxOpacity, 0.05F, 1F, 0.05F,
								() -> cfg.maxOpacity, v -> cfg.maxOpacity = v))
						.option(intSlider("lifetimeTicks", def.lifetimeTicks, 5, 200,
								() -> cfg.lifetimeTicks, v -> cfg.lifetimeTicks = v))
						.option(slider("fadeInPortion", def.fadeInPortion, 0.01F, 0.4F, 0.01F,
								() -> cfg.fadeInPortion, v -> cfg.fadeInPortion = v))
						.option(slider("fadeOutStart", def.fadeOutStart, 0.1F, 0.9F, 0.05F,
								() -> cfg.fadeOutStart, v -> cfg.fadeOutStart = v))
						.option(bool("popAnimation", def.popAnimation, () -> cfg.popAnimation, v -> cfg.popAnimation = v))
						.build())
				.category(ConfigCategory.createBuilder()
						.name(class_2561.method_43471("config.combatfeedback.category.movement"))
						.option(slider("riseSpeed", def.riseSpeed, 0F, 0.5F, 0.01F,
								() -> cfg.riseSpeed, v -> cfg.riseSpeed = v))
						.option(slider("horizontalSpread", def.horizontalSpread, 0F, 0.3F, 0.005F,
								() -> cfg.horizontalSpread, v -> cfg.horizontalSpread = v))
						.option(slider("gravity", def.gravity, 0F, 0.1F, 0.001F,
								() -> cfg.gravity, v -> cfg.gravity = v))
						.option(slider("drag", def.drag, 0F, 0.95F, 0.01F,
								() -> cfg.drag, v -> cfg.drag = v))
						.build())
				.save(() -> {
					// Writes the instance returned by get() to the JSON file.
					CombatFeedbackConfig.save();
					// The alpha and pop tracks are only rebuilt here and on load, so without this
					// call changed fade or pop settings would not reach newly spawned particles.
					DamageIndicators.refreshTracks();
				})
				.build()
				.generateScreen(parent);
	}

	// -----------------------------------------------------------------------
	//  Option builders
	// -----------------------------------------------------------------------

	private static class_2561 name(String key) {
		// Example: key "textSize" gives the translation key "config.combatfeedback.textSize".
		return class_2561.method_43471("config.combatfeedback." + key);
	}

	private static OptionDescription desc(String key) {
		// Same key as name with ".desc" appended, e.g. "config.combatfeedback.textSize.desc".
		return OptionDescription.of(class_2561.method_43471("config.combatfeedback." + key + ".desc"));
	}

	/**
	 * Tick-box option; def is the reset value, get and set read and write the config field.
	 */
	private static Option<Boolean> bool(String key, boolean def, Supplier<Boolean> get, Consumer<Boolean> set) {
		return Option.<Boolean>createBuilder()
				.name(name(key))
				.description(desc(key))
				.binding(Binding.generic(def, get, set))
				.controller(TickBoxControllerBuilder::create)
				.build();
	}

	/**
	 * Float slider limited to min..max in steps of step; e.g. textSize runs 0.1 to 3 in steps of
	 * 0.05.
	 */
	private static Option<Float> slider(String key, float def, float min, float max, float step,
										Supplier<Float> get, Consumer<Float> set) {
		return Option.<Float>createBuilder()
				.name(name(key))
				.description(desc(key))
				.binding(Binding.generic(def, get, set))
				.controller(opt -> FloatSliderControllerBuilder.create(opt).range(min, max).step(step))
				.build();
	}

	/**
	 * Integer slider with a fixed step of 1; lifetimeTicks uses it with the range 5 to 200.
	 */
	private static Option<Integer> intSlider(String key, int def, int min, int max,
											 Supplier<Integer> get, Consumer<Integer> set) {
		return Option.<Integer>createBuilder()
				.name(name(key))
				.description(desc(key))
				.binding(Binding.generic(def, get, set))
				.controller(opt -> IntegerSliderControllerBuilder.create(opt).range(min, max).step(1))
				.build();
	}

	/**
	 * Stored value is a hex string, edited value is a Color. Setter example without alpha:
	 * Color(255, 85, 64) has getRGB 0xFFFF5540, masked to 0xFF5540 and written as "#FF5540". With
	 * alpha all eight digits are kept, so a fully transparent black becomes "#00000000".
	 */
	private static Option<Color> color(String key, String defHex, boolean alpha,
									   Supplier<String> get, Consumer<String> set) {
		return Option.<Color>createBuilder()
				.name(name(key))
				.description(desc(key))
				.binding(Binding.generic(parseColor(defHex, alpha),
						() -> parseColor(get.get(), alpha),
						c -> set.accept(alpha
								? String.format("#%08X", c.getRGB())
								: String.format("#%06X", c.getRGB() & 0xFFFFFF))))
				.controller(opt -> ColorControllerBuilder.create(opt).allowAlpha(alpha))
				.build();
	}

	/**
	 * With alpha the parsed ARGB int keeps its alpha byte, and an invalid string gives transparent
	 * black; without alpha an invalid string falls back to white and the color is opaque.
	 */
	private static Color parseColor(String hex, boolean alpha) {
		return alpha
				? new Color(CombatFeedbackConfig.parseArgb(hex), true)
				: new Color(CombatFeedbackConfig.parseRgb(hex, 0xFFFFFF));
	}
}
