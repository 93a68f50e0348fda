package org.lantaren.registry;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.time.LocalDate;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.reflections.Reflections;
import org.lantaren.rules.BoxingRules;
import org.lantaren.rules.Registrable;
import org.lantaren.rules.none.BoxingRulesNone;

/**
 * A single-constant enum serves as the application-wide registry.
 */
public enum BoxingRulesRegistry {

	INSTANCE;

	private static Logger logger = LogManager.getLogger();

	public static final BoxingRules BOXING_RULES_NONE = new BoxingRulesNone();

	/**
	 * Keyed by rules identifier. A duplicate identifier overwrites the earlier entry.
	 */
	private final Map<String, BoxingRules> availableRulesMap = new HashMap<>();

	/**
	 * Loads all BoxingRules that can be used by the application.
	 *
	 * @return the BoxingRulesRegistry
	 * @throws BoxingRulesLoadException in case there is a problem with one of the BoxingRules
	 */
	public BoxingRulesRegistry load() throws BoxingRulesLoadException {
		// Scans org.lantaren.rules and its subpackages.
		Reflections reflections = new Reflections("org.lantaren.rules");
		Set<Class<?>> annotated = reflections.getTypesAnnotatedWith(Registrable.class, true);
		// The no-rules fallback is held in BOXING_RULES_NONE. It is never listed as a selectable
		// rule.
		annotated.remove(BoxingRulesNone.class);

		for (Class<?> clazz : annotated) {
			try {
				// Every registrable class needs a public constructor taking a LocalDate, or
				// loading stops.
				Constructor<?> cons = clazz.getConstructor(LocalDate.class);
				// Today's date is used until setBoxEventDate is called.
				BoxingRules rules = (BoxingRules) cons.newInstance(LocalDate.now());

				availableRulesMap.put(rules.getIdentifier(), rules);
			} catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException exception) {
				logger.error("Could not load {}", clazz, exception);
				// Stops at the first failing class. Rules loaded before it stay in the map.
				throw new BoxingRulesLoadException(exception.getMessage());
			}
		}

		return this;
	}

	/**
	 * Getter
	 *
	 * @return the BoxingRules which are available in the application.
	 */
	public Collection<BoxingRules> getAvailableBoxingRules() {
		// A live view of the map, not a copy.
		return availableRulesMap.values();
	}

	/**
	 * Set a BoxEventDate to all BoxingRules available.
	 *
	 * @param boxEventDate
	 * @return the BoxingRulesRegistry
	 */
	public BoxingRulesRegistry setBoxEventDate(LocalDate boxEventDate) {
		// Only loaded rules get the date. BOXING_RULES_NONE is never updated.
		for (BoxingRules rule : availableRulesMap.values()) {
			rule.setBoxEventDate(boxEventDate);
		}

		return this;
	}

	/**
	 * Getter
	 *
	 * @param rulesKey
	 * @return the BoxingRules corresponding to the key. If not found, returns BOXING_RULES_NONE.
	 */
	public BoxingRules getRulesByKey(String rulesKey) {
		// An unknown or null key yields BOXING_RULES_NONE, never null.
		return availableRulesMap.containsKey(rulesKey) ? availableRulesMap.get(rulesKey) : BOXING_RULES_NONE;
	}

	/**
	 * Getter
	 *
	 * @return a set of keys associated with the BoxingRules that were found by the load() method.
	 */
	public Set<String> getRulesKeys() {
		// A live view of the map's keys.
		return availableRulesMap.keySet();
	}

}
