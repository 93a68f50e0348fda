/*
 * Loads the shared registry and expects the three rule sets to be selectable by key while the NONE
 * fallback is not. An unknown key must return that very fallback object.
 */
package org.lantaren.registry;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class BoxingRulesRegistryTest {

	@Test
	void loadFindsTheRuleSetsAndUnknownKeysFallBackToNone() throws Exception {
		BoxingRulesRegistry registry = BoxingRulesRegistry.INSTANCE.load();
		Set<String> keys = registry.getRulesKeys();
		assertTrue(keys.containsAll(List.of("AIBA", "DBVs", "DBVt")), keys.toString());
		assertFalse(keys.contains("NONE"), "the fallback is not selectable");
		assertEquals("DBVt", registry.getRulesByKey("DBVt").getIdentifier());
		// assertSame, because the fallback is one shared constant.
		assertSame(BoxingRulesRegistry.BOXING_RULES_NONE, registry.getRulesByKey("XYZ"));
	}
}
