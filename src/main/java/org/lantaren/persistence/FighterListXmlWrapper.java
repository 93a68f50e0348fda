/*
 * JAXB root element for a saved fighter list, marshalled as a fighters element holding one fighter
 * element per list entry.
 */
package org.lantaren.persistence;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.lantaren.core.Fighter;

/**
 * The root of a saved fighter list.
 */
@XmlRootElement(name = "fighters")
public class FighterListXmlWrapper {

	/**
	 * Starts empty; setFighters stores the given list itself rather than a copy.
	 */
	private List<Fighter> fighters = new ArrayList<>();

	@XmlElement(name = "fighter")
	public List<Fighter> getFighters() {
		return fighters;
	}

	public void setFighters(List<Fighter> fighters) {
		this.fighters = fighters;
	}

}
