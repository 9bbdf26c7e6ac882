/*
 * Hands ModMenu the YACL screen factory; ModMenu supplies the parent screen that create receives.
 */
package com.dranemex.combatfeedback;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * ModMenu integration.
 */
public class CombatFeedbackModMenu implements ModMenuApi {

	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return CombatFeedbackConfigScreen::create;
	}
}
