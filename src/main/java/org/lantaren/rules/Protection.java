/*
 * Value that pairs a gloves weight with a headguard setting, built only through the static factory
 * and compared on both fields. Each enum constant supplies its own display text.
 */
package org.lantaren.rules;

public class Protection {

	/**
	 * OZ_10 and OZ_12 display as "10" and "12", and UNKNOWN displays as an empty string.
	 */
	public enum GlovesWeight {
		OZ_10 {
			@Override
			public String getDisplayableString() {
				return "10";
			}
		},
		OZ_12 {
			@Override
			public String getDisplayableString() {
				return "12";
			}
		},
		UNKNOWN {
			@Override
			public String getDisplayableString() {
				return "";
			}
		};

		public abstract String getDisplayableString();
	}

	/**
	 * Only ON yields visible text, while OFF and UNKNOWN both display as empty, so display output
	 * cannot tell those two apart.
	 */
	public enum Headguard {
		ON {
			@Override
			public String getDisplayableString() {
				return "KS";
			}
		},
		OFF {
			@Override
			public String getDisplayableString() {
				return "";
			}
		},
		UNKNOWN {
			@Override
			public String getDisplayableString() {
				return "";
			}
		};

		public abstract String getDisplayableString();
	}

	private GlovesWeight glovesWeight;
	private Headguard headguard;

	private Protection(GlovesWeight glovesWeight, Headguard headguard) {
		this.glovesWeight = glovesWeight;
		this.headguard = headguard;
	}

	/**
	 * Each call builds a new instance, so compare results with equals rather than ==.
	 */
	public static Protection of(GlovesWeight glovesWeight, Headguard headguard) {
		return new Protection(glovesWeight, headguard);
	}

	public GlovesWeight getGlovesWeight() {
		return glovesWeight;
	}

	public Headguard getHeadguard() {
		return headguard;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((glovesWeight == null) ? 0 : glovesWeight.hashCode());
		result = prime * result + ((headguard == null) ? 0 : headguard.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Protection other = (Protection) obj;
		// Enum constants are singletons, so comparing references is enough here and also copes
		// with null fields.
		if (glovesWeight != other.glovesWeight)
			return false;
		if (headguard != other.headguard)
			return false;
		return true;
	}

}
