/*
 * Holds one boxing event as a JAXB root element: a roster of fighters, an ordered list of fights
 * drawn from it, descriptive text fields and the positions after which breaks occur. Fighters
 * enter the roster directly or through addFight. A fighter counts as available only while no
 * fight's corner holds it, and getAllowedOpponents narrows that pool with a BoxingRules check.
 * Removing a fighter clears its corners and drops any fight left with both corners empty. Fights
 * can be moved one step, split into single-fighter fights, or partitioned into an under-18 block
 * followed by an adult block.
 */
package org.lantaren.core;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.beans.Observable;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.lantaren.persistence.LocalDateXmlAdapter;
import org.lantaren.rules.BoxingRules;

@XmlRootElement
public class BoxEvent {

  /**
   * Every fighter of the event, scheduled or not; getAvailableFighters derives the unscheduled
   * ones by subtracting the corner holders from it.
   */
  private ObservableList<Fighter> allFighters = FXCollections.observableArrayList();
  // The extractor makes the list report changes of the corners and of the fighters' birthday, weight and gender
  private ObservableList<Fight> fights = FXCollections
      .observableArrayList(fight -> new Observable[] {
          fight.fighterInRedCornerProperty(),
          fight.fighterInBlueCornerProperty(),
          fight.getFighterInRedCorner().birthdayProperty(),
          fight.getFighterInRedCorner().weightProperty(),
          fight.getFighterInRedCorner().genderProperty(),
          fight.getFighterInBlueCorner().birthdayProperty(),
          fight.getFighterInBlueCorner().weightProperty(),
          fight.getFighterInBlueCorner().genderProperty() });
  /**
   * Event date; partitionAndSortFights counts ages against the end of the year before it.
   */
  private LocalDate date;
  private String title;
  private String weighingTime;
  private String doctorTime;
  private String startTime;
  private String location;
  private String contactPersonDetails;
  private String remark;
  /**
   * Positions in the fights list after which a break is planned, stored as indices rather than
   * fight references.
   */
  private Set<Integer> breaks = new HashSet<>();

  public BoxEvent() {
    setDate(LocalDate.now());
  }

  public BoxEvent(LocalDate date) {
    setDate(date);
  }

  @XmlElementWrapper
  @XmlElement(name = "fighter")
  public ObservableList<Fighter> getAllFighters() {
    return allFighters;
  }

  public void setAllFighters(ObservableList<Fighter> allFighters) {
    this.allFighters = allFighters;
  }

  @XmlElementWrapper
  @XmlElement(name = "fight")
  public ObservableList<Fight> getFights() {
    return fights;
  }

  public void setFights(ObservableList<Fight> fights) {
    this.fights = fights;
  }

  /**
   * Registers each non-empty corner's fighter in the roster unless an equal fighter is already
   * there, then appends the fight at the end.
   */
  public void addFight(Fight fight) {
    for (Fighter fighter : fight.getBothFighters()) {
      if (!fighter.isNull() && !allFighters.contains(fighter)) {
        allFighters.add(fighter);
      }
    }

    fights.add(fight);
  }

  /**
   * Candidates come from getAvailableFighters, so anyone already in a corner is left out, as is
   * the fighter itself. The rest must pass rules.isAllowed with the given fighter as first
   * argument, and each call builds a new list.
   */
  public ObservableList<Fighter> getAllowedOpponents(BoxingRules rules, Fighter fighter) {
    Objects.requireNonNull(rules, "BoxingRules must not be null");
    Objects.requireNonNull(fighter, "Fighter must not be null");

    Predicate<Fighter> isNotSame = someFighter -> !someFighter.equals(fighter);
    Predicate<Fighter> isAllowed = someFighter -> rules.isAllowed(fighter, someFighter);

    ObservableList<Fighter> availableOpponents = FXCollections.observableArrayList();
    availableOpponents
        .addAll(getAvailableFighters().stream().filter(isNotSame.and(isAllowed)).collect(Collectors.toList()));

    return availableOpponents;
  }

  public ObservableList<Fighter> getAvailableFighters() {
    ObservableList<Fighter> availableFighters = FXCollections.observableArrayList();

    // A fighter in two fights is added twice here, which removeAll below tolerates since it drops
    // every equal element.
    List<Fighter> scheduledFighters = FXCollections.observableArrayList();
    for (Fight fight : fights) {
      if (!fight.isRedCornerEmpty()) {
        scheduledFighters.add(fight.getFighterInRedCorner());
      }
      if (!fight.isBlueCornerEmpty()) {
        scheduledFighters.add(fight.getFighterInBlueCorner());
      }
    }

    availableFighters.addAll(allFighters);
    availableFighters.removeAll(scheduledFighters);

    return availableFighters;
  }

  public void removeFighter(Fighter fighter) {
    allFighters.remove(fighter);
    removeFighterFromFights(fighter);
  }

  public void removeUnweightedFightersFromFights() {
    // Only corners are cleared; unweighed fighters stay in the roster and so become available
    // again.
    Predicate<Fighter> notWeighted = fighter -> !fighter.isWeighted();

    allFighters.stream().filter(notWeighted).forEach(this::removeFighterFromFights);
  }

  /**
   * Clears each corner holding the fighter and drops a fight only once both corners are empty.
   * With A against B, removing A leaves B alone in the blue corner, and removing B later drops the
   * fight. Fights are collected and removed after the loop so the list is not changed while being
   * iterated.
   */
  private void removeFighterFromFights(Fighter fighter) {
    Set<Fight> fightsToRemove = new HashSet<>();
    for (Fight fight : fights) {
      if (fighter.equals(fight.getFighterInRedCorner())) {
        fight.removeFighterInRedCorner();
        if (fight.isBlueCornerEmpty()) {
          fightsToRemove.add(fight);
        }
      }

      if (fighter.equals(fight.getFighterInBlueCorner())) {
        fight.removeFighterInBlueCorner();
        if (fight.isRedCornerEmpty()) {
          fightsToRemove.add(fight);
        }
      }
    }
    fights.removeAll(fightsToRemove);
  }

  public void addFighters(List<Fighter> fighters) {
    allFighters.addAll(fighters);
  }

  public LocalDate getDate() {
    return date;
  }

  @XmlJavaTypeAdapter(LocalDateXmlAdapter.class)
  public void setDate(LocalDate date) {
    this.date = date;
  }

  public void removeFight(Fight fight) {
    fights.remove(fight);
  }

  public String getTitle() {
    // Each text getter returns an empty string for an unset field, so callers never see null.
    return title == null ? "" : title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getWeighingTime() {
    return weighingTime == null ? "" : weighingTime;
  }

  public void setWeighingTime(String weighingTime) {
    this.weighingTime = weighingTime;
  }

  public String getDoctorTime() {
    return doctorTime == null ? "" : doctorTime;
  }

  public void setDoctorTime(String doctorTime) {
    this.doctorTime = doctorTime;
  }

  public String getStartTime() {
    return startTime == null ? "" : startTime;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  public String getLocation() {
    return location == null ? "" : location;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public String getContactPersonDetails() {
    return contactPersonDetails == null ? "" : contactPersonDetails;
  }

  public void setContactPersonDetails(String contactPersonDetails) {
    this.contactPersonDetails = contactPersonDetails;
  }

  public String getRemark() {
    return remark == null ? "" : remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public void moveFightUp(Fight fight) {
    moveFight(Direction.UP, getFights().indexOf(fight));
  }

  public void moveFightDown(Fight fight) {
    moveFight(Direction.DOWN, fights.indexOf(fight));
  }

  private void moveFight(Direction direction, int oldIndex) {
    // The first fight cannot move up and the last cannot move down; such calls change nothing.
    if (direction.equals(Direction.UP) && oldIndex > 0 || direction.equals(Direction.DOWN) && oldIndex < fights.size() - 1) {
      // For [a, b, c], moving b up gives oldIndex 1 and newIndex 0: removing a leaves [b, c], and
      // inserting it at 1 gives [b, a, c].
      int newIndex = direction.equals(Direction.UP) ? oldIndex - 1 : oldIndex + 1;
      // Swaps the fight with its neighbour by moving the neighbour to the fight's old position
      fights.add(oldIndex, fights.remove(newIndex));
    }
  }

  public void partitionAndSortFights() {
    if (fights.isEmpty()) {
      return;
    }

    // Ages are counted at the end of the previous year
    LocalDate referenceDate = LocalDate.of(date.getYear() - 1, 12, 31);
    List<Fight> o18 = new ArrayList<>(fights);
    // A fight counts as under 18 if either fighter has fewer than 18 whole years at the reference
    // date. For an event in year Y the reference is 31 December of Y-1, so a fighter born in March
    // of Y-18 is still 17 there.
    o18.removeIf(fight -> {
      LocalDate redBirthday = fight.getFighterInRedCorner().getBirthday();
      LocalDate blueBirthday = fight.getFighterInBlueCorner().getBirthday();
      boolean redUnder18 = Math.abs(ChronoUnit.YEARS.between(redBirthday, referenceDate)) < 18;
      boolean blueUnder18 = Math.abs(ChronoUnit.YEARS.between(blueBirthday, referenceDate)) < 18;
      return redUnder18 || blueUnder18;
    });

    List<Fight> u18 = new ArrayList<>(fights);
    // u18 is whatever o18 did not keep; Fight does not override equals, so this matches by
    // identity.
    u18.removeAll(o18);

    // List.sort is stable, so fights with equal keys keep their current relative order.
    u18.sort(Comparator.comparing(fight -> fight.getAverageAgeOfBothFighters(referenceDate)));
    o18.sort(Comparator.comparing(Fight::getAverageWeightOfBothFighters));

    ObservableList<Fight> joined = FXCollections.observableArrayList();
    joined.addAll(u18);
    joined.addAll(o18);

    // The existing list is refilled rather than replaced, so its extractor and any listeners stay
    // attached.
    fights.removeAll(fights);
    fights.addAll(joined);
  }

  /**
   * Each fighter ends up alone in the red corner of a new fight appended at the end, and the
   * original fight disappears.
   */
  public void splitFight(Fight fightToSplit) {
    if (fightToSplit == null || fightToSplit.hasAnEmptyCorner()) {
      throw new IllegalArgumentException("Only a fight with no empty corners can be split");
    }

    Fight newFight1 = new Fight();
    newFight1.setFighterInRedCorner(fightToSplit.getFighterInRedCorner());
    Fight newFight2 = new Fight();
    newFight2.setFighterInRedCorner(fightToSplit.getFighterInBlueCorner());

    fights.remove(fightToSplit);
    fights.add(newFight1);
    fights.add(newFight2);
  }

  public void toggleBreakAfter(Fight fight) {
    if (!fights.contains(fight)) {
      throw new IllegalArgumentException("Can only toggle a break for an already planned fight");
    }

    int index = fights.indexOf(fight);
    // Toggling the same position twice removes the break again.
    if (breaks.contains(index)) {
      breaks.remove(index);
    } else {
      breaks.add(index);
    }
  }

  public void setBreaks(Set<Integer> breaks) {
    this.breaks = breaks;
  }

  @XmlElementWrapper
  @XmlElement(name = "breakAfter")
  public Set<Integer> getBreaks() {
    return breaks;
  }

  private enum Direction {
    UP,
    DOWN
  }

}
