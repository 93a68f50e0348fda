/*
 * Models one bout between a red and a blue corner, each held in a JavaFX object property so that
 * BoxEvent's fights list can observe corner changes. An empty corner holds Fighter.NULL_FIGHTER
 * rather than null, and the emptiness checks and averages compare against that sentinel. Fight
 * type, rounds and round time start as unknown markers until set. The age and weight averages feed
 * BoxEvent's sorting of fights.
 */
package org.lantaren.core;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Collection;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.lantaren.persistence.FighterXmlAdapter;

public class Fight {

  /**
   * -1 marks round time and number of rounds as not yet set.
   */
  public static final double UNKNOWN_ROUND_TIME = -1;
  public static final int UNKNOWN_NUMBER_OF_ROUNDS = -1;
  private final ObjectProperty<Fighter> fighterInRedCornerProperty;
  private final ObjectProperty<Fighter> fighterInBlueCornerProperty;
  private FightType fightType = FightType.UNKNOWN;
  private int numberOfRounds = UNKNOWN_NUMBER_OF_ROUNDS;
  private double roundTime = UNKNOWN_ROUND_TIME;
  private String rulesKey;

  /**
   * A new fight starts with both corners empty, which lets splitFight fill only the red corner.
   */
  public Fight() {
    fighterInBlueCornerProperty = new SimpleObjectProperty<>(Fighter.NULL_FIGHTER);
    fighterInRedCornerProperty = new SimpleObjectProperty<>(Fighter.NULL_FIGHTER);
  }

  /**
   * Takes the fighters as given. Pass Fighter.NULL_FIGHTER, not null, for an empty corner, because
   * the corner checks call equals on the stored value.
   */
  public Fight(Fighter fighterInRedCorner, Fighter fighterInBlueCorner) {
    fighterInRedCornerProperty = new SimpleObjectProperty<>(fighterInRedCorner);
    fighterInBlueCornerProperty = new SimpleObjectProperty<>(fighterInBlueCorner);
  }

  public ObjectProperty<Fighter> fighterInRedCornerProperty() {
    return fighterInRedCornerProperty;
  }

  public ObjectProperty<Fighter> fighterInBlueCornerProperty() {
    return fighterInBlueCornerProperty;
  }

  public Fighter getFighterInRedCorner() {
    return fighterInRedCornerProperty.get();
  }

  /**
   * XmlIDREF writes the corner as a reference to the fighter's ID, so the fighter itself is stored
   * once in BoxEvent's fighter list.
   */
  @XmlIDREF
  @XmlJavaTypeAdapter(FighterXmlAdapter.class)
  public void setFighterInRedCorner(Fighter fighterInRedCorner) {
    this.fighterInRedCornerProperty.set(fighterInRedCorner);
  }

  public Fighter getFighterInBlueCorner() {
    return fighterInBlueCornerProperty.get();
  }

  @XmlIDREF
  @XmlJavaTypeAdapter(FighterXmlAdapter.class)
  public void setFighterInBlueCorner(Fighter fighterInBlueCorner) {
    this.fighterInBlueCornerProperty.set(fighterInBlueCorner);
  }

  /**
   * Empties the corner by setting the sentinel; BoxEvent's fights list sees the property change
   * through its extractor.
   */
  public void removeFighterInRedCorner() {
    this.fighterInRedCornerProperty.set(Fighter.NULL_FIGHTER);
  }

  public void removeFighterInBlueCorner() {
    this.fighterInBlueCornerProperty.set(Fighter.NULL_FIGHTER);
  }

  public boolean isBlueCornerEmpty() {
    return fighterInBlueCornerProperty.get().equals(Fighter.NULL_FIGHTER);
  }

  public boolean isRedCornerEmpty() {
    return fighterInRedCornerProperty.get().equals(Fighter.NULL_FIGHTER);
  }

  @Override
  public String toString() {
    return "Red corner: "
        + fighterInRedCornerProperty.get().toString()
        + "; Blue corner: "
        + fighterInBlueCornerProperty.get().toString();
  }

  public boolean hasAnEmptyCorner() {
    return isRedCornerEmpty() || isBlueCornerEmpty();
  }

  /**
   * Swaps the corners through a temporary; each set fires its own property change.
   */
  public void changeCorners() {
    Fighter tmp = getFighterInRedCorner();
    setFighterInRedCorner(getFighterInBlueCorner());
    setFighterInBlueCorner(tmp);
  }

  public FightType getFightType() {
    return fightType;
  }

  public void setFightType(FightType fightType) {
    this.fightType = fightType;
  }

  public int getNumberOfRounds() {
    return numberOfRounds;
  }
  public void setNumberOfRounds(int numberOfRounds) {
    this.numberOfRounds = numberOfRounds;
  }

  public double getRoundTime() {
    return roundTime;
  }

  public void setRoundTime(double roundTime) {
    this.roundTime = roundTime;
  }

  /**
   * Ages are whole years from ChronoUnit.YEARS, made positive by Math.abs. An empty corner is
   * ignored, so ages 15 and 16 give 15.5, while a lone 15-year-old gives 15.
   */
  public double getAverageAgeOfBothFighters(LocalDate date) {
    if (this.getFighterInRedCorner().equals(Fighter.NULL_FIGHTER)) {
      return Math.abs(ChronoUnit.YEARS.between(this.getFighterInBlueCorner().getBirthday(), date));
    }

    if (this.getFighterInBlueCorner().equals(Fighter.NULL_FIGHTER)) {
      return Math.abs(ChronoUnit.YEARS.between(this.getFighterInRedCorner().getBirthday(), date));
    }

    double ageFighterBlueCorner = Math.abs(ChronoUnit.YEARS.between(this.getFighterInBlueCorner().getBirthday(), date));
    double ageFighterRedCorner = Math.abs(ChronoUnit.YEARS.between(this.getFighterInRedCorner().getBirthday(), date));

    return (ageFighterBlueCorner + ageFighterRedCorner) / 2;
  }

  /**
   * Same scheme as the age average: a single fighter's weight is returned unchanged, and weights
   * of 60 and 64 give 62.
   */
  public double getAverageWeightOfBothFighters() {
    if (this.getFighterInRedCorner().equals(Fighter.NULL_FIGHTER)) {
      return this.getFighterInBlueCorner().getWeight();
    }

    if (this.getFighterInBlueCorner().equals(Fighter.NULL_FIGHTER)) {
      return this.getFighterInRedCorner().getWeight();
    }

    double weightFighterBlueCorner = this.getFighterInBlueCorner().getWeight();
    double weightFighterRedCorner = this.getFighterInRedCorner().getWeight();

    return (weightFighterBlueCorner + weightFighterRedCorner) / 2;
  }

  public String getRulesKey() {
    return rulesKey;
  }

  public void setRulesKey(String rulesKey) {
    this.rulesKey = rulesKey;
  }

  /**
   * The later birthday marks the younger fighter; equal birthdays return the red-corner fighter.
   */
  public Fighter getYoungerFighter() {
    if (getFighterInBlueCorner().getBirthday().isAfter(getFighterInRedCorner().getBirthday())) {
      return getFighterInBlueCorner();
    }
    return getFighterInRedCorner();
  }

  /**
   * Always red first, then blue, with empty corners included as the sentinel; callers such as
   * addFight filter them out.
   */
  public Collection<Fighter> getBothFighters() {
    return Arrays.asList(getFighterInRedCorner(), getFighterInBlueCorner());
  }

  /**
   * Kind of bout, each with a long and a short label for display; UNKNOWN is the default and shows
   * an empty short label.
   */
  public enum FightType {
    MATCH {
      @Override
      public String getDisplayableStringShort() {
        return "WK";
      }

      @Override
      public String getDisplayableString() {
        return "Wettkampf";
      }
    }, SPARRING {
      @Override
      public String getDisplayableStringShort() {
        return "WKS";
      }

      @Override
      public String getDisplayableString() {
        return "Sparring";
      }
    }, UNKNOWN {
      @Override
      public String getDisplayableStringShort() {
        return "";
      }

      @Override
      public String getDisplayableString() {
        return "Keine Angabe";
      }
    };

    public abstract String getDisplayableString();
    public abstract String getDisplayableStringShort();
  }
}
