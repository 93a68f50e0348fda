/*
 * Models one boxer as a set of JavaFX properties, so UI controls can bind to each attribute, with
 * plain getters and setters alongside for code and JAXB XML binding. Derived values are bindings:
 * the fight total follows wins, losses and draws, and ageBinding recomputes age from the birthday
 * against a date the caller supplies. Identity rests only on the uuid string, which equals and
 * hashCode use and which JAXB writes as an XML ID attribute. NULL_FIGHTER is a shared sentinel
 * whose fixed id lets isNull detect it through equals.
 */
package org.lantaren.core;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Objects;
import java.util.UUID;

import javafx.beans.binding.NumberBinding;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.lantaren.persistence.LocalDateXmlAdapter;

public class Fighter {

	/**
	 * Each constant supplies its own one-letter label through getDisplayableString, which the
	 * spreadsheet export writes into its m/w column.
	 */
	public enum Gender {
		MALE {
			@Override
			public String getDisplayableString() {
				return "m";
			}
		},
		FEMALE {
			@Override
			public String getDisplayableString() {
				return "w";
			}
		};
		
		public abstract String getDisplayableString();
	}
	
	/**
	 * Placeholder birthday for fighters created without one, so getBirthday starts out non-null.
	 */
	private static final LocalDate DEFAULT_BIRTHDAY = LocalDate.of(1900, 1, 1); 
	/**
	 * Sentinel for "no fighter"; its fixed id cannot match the "id_" plus random UUID given to
	 * other instances, and isNull depends on that id.
	 */
	public static final Fighter NULL_FIGHTER = new Fighter("id_null_fighter");
	
	// ----------------------- Properties ----------------------- //
	
	private final StringProperty firstNameProperty = new SimpleStringProperty("");
	private final StringProperty lastNameProperty = new SimpleStringProperty("");
	private final ObjectProperty<Gender> genderProperty = new SimpleObjectProperty<>(Gender.MALE);
	private final StringProperty clubProperty = new SimpleStringProperty("");
	private final ObjectProperty<LocalDate> birthdayProperty = new SimpleObjectProperty<>(DEFAULT_BIRTHDAY);
	private final DoubleProperty weightProperty = new SimpleDoubleProperty(0.0);
	private final IntegerProperty winsProperty = new SimpleIntegerProperty(0);
	private final IntegerProperty lossesProperty = new SimpleIntegerProperty(0);
	private final IntegerProperty drawsProperty = new SimpleIntegerProperty(0);
	/**
	 * JavaFX keeps this sum live with no setter: 3 wins, 1 loss and 2 draws read 6, and any later
	 * change to the three properties updates it.
	 */
	private final NumberBinding fights = winsProperty.add(lossesProperty).add(drawsProperty);
	private final StringProperty annotationProperty = new SimpleStringProperty("");
	private final BooleanProperty isWeightedProperty = new SimpleBooleanProperty(false);
	
	/**
	 * Random id drawn for each new instance; the one-argument constructor and setUuid replace it.
	 */
	private String uuid = "id_" + UUID.randomUUID().toString();
	
	// ----------------------- Constructors ----------------------- //
	
	public Fighter() { }
	
	/**
	 * Runs the default setup, which has already drawn a random id, then replaces that id so the
	 * caller fixes the identity that equals uses.
	 */
	public Fighter(String fighterId) {
		this();  // Call default constructor first
	    this.uuid = fighterId;  // Then override the uuid with the provided fighterId
	}

	// ----------------------- Getters ----------------------- //
	
	public StringProperty firstNameProperty() {
		return firstNameProperty;
	}

	public String getFirstName() {
		return firstNameProperty.get();
	}

	public void setFirstName(String firstName) {
		this.firstNameProperty.set(firstName);
	}

	public StringProperty lastNameProperty() {
		return lastNameProperty;
	}

	public String getLastName() {
		return lastNameProperty.get();
	}

	public void setLastName(String lastName) {
		this.lastNameProperty.set(lastName);
	}

	public ObjectProperty<Gender> genderProperty() {
		return genderProperty;
	}

	public Gender getGender() {
		return genderProperty.get();
	}

	public void setGender(Gender gender) {
		this.genderProperty.set(gender);
	}

	public StringProperty clubProperty() {
		return clubProperty;
	}
	
	public String getClub() {
		return clubProperty.get();
	}

	public void setClub(String club) {
		this.clubProperty.set(club);
	}

	public ObjectProperty<LocalDate> birthdayProperty() {
		return birthdayProperty;
	}

	public LocalDate getBirthday() {
		return birthdayProperty.get();
	}

	/**
	 * JAXB converts the birthday through LocalDateXmlAdapter when reading or writing XML, since
	 * LocalDate has no built-in JAXB mapping.
	 */
	@XmlJavaTypeAdapter(LocalDateXmlAdapter.class)
	public void setBirthday(LocalDate birthday) {
		birthdayProperty.set(birthday);
	}
	
	/**
	 * Returns a new binding that watches both the birthday and the given date and recomputes when
	 * either changes. The value is whole completed years: born 2010-06-15 with the date at
	 * 2024-06-14 gives 13, and a day later 14. A null birthday yields null.
	 */
	public final ObjectBinding<Long> ageBinding(ObjectProperty<LocalDate> dateProperty) {
		return new ObjectBinding<Long>() {
			{ 
				bind(birthdayProperty());
				bind(dateProperty);
			}

			@Override
			protected Long computeValue() {
				if (getBirthday() == null) {
					return null;
				}

				return getBirthday().until(dateProperty.get(), ChronoUnit.YEARS);
			}
		};
	}

	public DoubleProperty weightProperty() {
		return weightProperty;
	}
	
	public double getWeight() {
		return weightProperty.get();
	}

	public void setWeight(double weight) {
		this.weightProperty.set(weight);
	}

	public IntegerProperty winsProperty() {
		return winsProperty;
	}

	public int getWins() {
		return winsProperty.get();
	}

	public void setWins(int wins) {
		this.winsProperty.set(wins);
	}

	public IntegerProperty lossesProperty() {
		return lossesProperty;
	}

	public int getLosses() {
		return lossesProperty.get();
	}

	public void setLosses(int losses) {
		this.lossesProperty.set(losses);
	}

	public IntegerProperty drawsProperty() {
		return drawsProperty;
	}

	public int getDraws() {
		return drawsProperty.get();
	}

	public void setDraws(int draws) {
		this.drawsProperty.set(draws);
	}

	public NumberBinding fightsBinding() {
		return fights;
	}

	public StringProperty annotationProperty() {
		return annotationProperty;
	}

	public String getAnnotation() {
		return annotationProperty.get();
	}

	public void setAnnotation(String annotation) {
		this.annotationProperty.set(annotation);
	}

	public BooleanProperty isWeightedProperty() {
		return isWeightedProperty;
	}

	public boolean isWeighted() {
		return isWeightedProperty.get();
	}
	
	/**
	 * Returns the same value as isWeighted, under a get-prefixed name that pairs with
	 * setIsWeighted.
	 */
	public boolean getIsWeighted() {
		return isWeighted();
	}

	public void setIsWeighted(boolean isWeighted) {
		this.isWeightedProperty.set(isWeighted);
	}
	
	/**
	 * Marks the uuid as the JAXB XML ID, written as an attribute, so other XML elements can refer
	 * to this fighter by it.
	 */
	@XmlID
	@XmlAttribute
	public String getUuid() {
		return uuid;
	}
	
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	public boolean isMale() {
		return genderProperty.get().equals(Gender.MALE);
	}
	
	public boolean isFemale() {
		return genderProperty.get().equals(Gender.FEMALE);
	}
	
	// ---------------------------------------------------- //
	// +++++++++++ Methods for NULL_FIGHTER +++++++++++++++ //
	// ---------------------------------------------------- //
	
	public boolean isNull() {
		// Because equals compares only ids, this is true for any Fighter carrying the sentinel's
		// id, including one built separately with "id_null_fighter".
		return equals(NULL_FIGHTER);
	}
		
	@Override
	public String toString() {
		return "Fighter [firstName=" + firstNameProperty.get() + ", lastName=" + lastNameProperty.get() + ", gender="
				+ genderProperty.get() + ", club=" + clubProperty.get() + ", birthday=" + birthdayProperty.get()
				+ ", weight=" + weightProperty.get() + ", wins=" + winsProperty.get() + ", losses=" + lossesProperty.get()
				+ ", draws=" + drawsProperty.get() + ", fights=" + fights.intValue() + ", isWeighted=" + isWeightedProperty.get() + "]";
	}

	@Override
	public int hashCode() {
		// Uses the uuid alone to stay consistent with equals. Changing the uuid of a fighter that
		// is held in a hash set or used as a map key leaves it in the wrong bucket.
		return Objects.hashCode(uuid);
	}

	@Override
	public boolean equals(Object object) {
		// Two fighters are equal when both are of exactly the same class and have the same uuid;
		// names, results and every other property are ignored.
		return (object != null && getClass() == object.getClass() &&
				((Fighter) object).getUuid().equals(this.uuid));
	}
}
