/*
 * Maps between the NULL_FIGHTER placeholder and an absent fighter in XML, so loaded fights hold
 * the placeholder instead of null.
 */
package org.lantaren.persistence;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.lantaren.core.Fighter;

public class FighterXmlAdapter extends XmlAdapter<Fighter, Fighter> {

	@Override
	public Fighter unmarshal(Fighter fighter) throws Exception {
		return fighter == null ? Fighter.NULL_FIGHTER : fighter;
	}

	@Override
	public Fighter marshal(Fighter fighter) throws Exception {
		// Expects a non-null fighter; the placeholder becomes null so no placeholder data is
		// written.
		return fighter.equals(Fighter.NULL_FIGHTER) ? null : fighter;
	}

}
