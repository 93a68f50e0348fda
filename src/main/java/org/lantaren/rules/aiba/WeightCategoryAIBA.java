package org.lantaren.rules.aiba;

import org.lantaren.rules.WeightCategory;

/**
 * A category is identified by its concrete class alone; subclasses add no state.
 */
public abstract class WeightCategoryAIBA implements WeightCategory {

	/**
	 * Carried only for getWeightSpan; it plays no part in equals or hashCode.
	 */
	private double weightSpan;

	@Override
	public double getWeightSpan() {
		return weightSpan;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the concrete class alone, as equals compares nothing else.
		result = prime * result + getClass().hashCode();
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
		// Two instances of the same subclass are equal even with different spans, for example
		// Heavy(10.0) and Heavy(Double.MAX_VALUE).
		return true;
	}

	public WeightCategoryAIBA(double weightSpan) {
		this.weightSpan = weightSpan;
	}

	/**
	 * Pin Category (Min) 44,0 kg - 46,0 kg —
	 */
	public static class Pin extends WeightCategoryAIBA {
		public Pin(double weightSpan) {
			super(weightSpan);
		}
	}

	/**
	 * Light Fly Category (Min) 46,0 kg - 49,0 kg —
	 */
	public static class LightFly extends WeightCategoryAIBA {
		public LightFly(double weightSpan) {
			super(weightSpan);
		}
	}

	/**
	 * Fly Category (Min) 49,0 kg - 52,0 kg —
	 */
	public static class Fly extends WeightCategoryAIBA {
		public Fly(double weightSpan) {
			super(weightSpan);
		}
	}

	/**
	 * Light Bantam Category (Min) 50,0 kg - 52,0 kg —
	 */
	public static class LightBantam extends WeightCategoryAIBA {
		public LightBantam(double weightSpan) {
			super(weightSpan);
		}
	}

	/**
	 * Bantam Category (Min) 52,0 kg - 56,0 kg —
	 */
	public static class Bantam extends WeightCategoryAIBA {
		public Bantam(double weightSpan) {
			super(weightSpan);
		}
	}

	public static class BantamB extends WeightCategoryAIBA {
		public BantamB(double weightSpan) {
			super(weightSpan);
		}
	}

	/**
	 * Feather Category (Min) 54,0 kg - 57,0 kg —
	 */
	public static class Feather extends WeightCategoryAIBA {
		public Feather(double weightSpan) {
			super(weightSpan);
		}
	}

	/**
	 * Light Category (Min) 56,0 kg - 60,0 kg —
	 */
	public static class Light extends WeightCategoryAIBA {
		public Light(double weightSpan) {
			super(weightSpan);
		}
	}

	/**
	 * Light Welter Category (Min) 60,0 kg - 64,0 kg —
	 */
	public static class LightWelter extends WeightCategoryAIBA {
		public LightWelter(double weightSpan) {
			super(weightSpan);
		}
	}

	/**
	 * Welter Category (Min) 64,0 kg - 69,0 kg —
	 */
	public static class Welter extends WeightCategoryAIBA {
		public Welter(double weightSpan) {
			super(weightSpan);
		}
	}

	/**
	 * Light Middle Category (Min) 66,0 kg - 70,0 kg —
	 */
	public static class LightMiddle extends WeightCategoryAIBA {
		public LightMiddle(double weightSpan) {
			super(weightSpan);
		}
	}

	/**
	 * Middle Category (Min) 69,0 kg - 75,0 kg —
	 */
	public static class Middle extends WeightCategoryAIBA {
		public Middle(double weightSpan) {
			super(weightSpan);
		}
	}

	/**
	 * Light Heavy Category (Min) 75,0 kg - 81,0 kg —
	 */
	public static class LightHeavy extends WeightCategoryAIBA {
		public LightHeavy(double weightSpan) {
			super(weightSpan);
		}
	}

	/**
	 * Heavy Category (Min) 81,0 kg - 91,0 kg —
	 */
	public static class Heavy extends WeightCategoryAIBA {
		public Heavy(double weightSpan) {
			super(weightSpan);
		}
	}

	/**
	 * Super Heavy Category (Min) 91 kg —
	 */
	public static class SuperHeavy extends WeightCategoryAIBA {
		public SuperHeavy(double weightSpan) {
			super(weightSpan);
		}
	}
}
