/*
 * Carries one footballer's full state between the game and the match code: physical, mental and
 * technical ratings as doubles, outcome rates, and identity, squad and market data such as shirt
 * number, side, price, age and injury. Every field has a plain getter and setter with no checks or
 * derived values, so any range rules must be kept by callers. The object moves as JSON through a
 * plain Gson instance, which writes every non-transient field under its own name except freeKick.
 */
package com.tellavo.match;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class SoccerPlayerData implements Convertable<SoccerPlayerData> {

    /**
     * Physical and fitness ratings; nothing here bounds them, so any scale is set by whoever fills
     * them.
     */
    private double speed; 
    private double stamina;
    private double condition;
    private double energy;
    private double skill;

    /**
     * Mental and off-field ratings, stored and read back unchanged.
     */
    private double morale;
    private double motivation; 
    private double intelligence;
    private double privateLife;
    private double press;
    private double fans; 
    private double stability; 

    private double technique;
    private double agility; 
    private double strength;

    /**
     * Written and read under the key fk, so JSON from elsewhere must use that name rather than
     * freeKick.
     */
    @SerializedName("fk")
    private double freeKick;
    private double passing; 
    private double shooting; 
    private double closeMarking; 
    private double dribbling;
    private double running;
    private double gk;
    
    /**
     * Outcome rates are kept as supplied; no method here computes them from the ratings above.
     */
    private double winningRate;
    private double cardRate; 
    private double successRate; 
    private double injuryRate; 

    private String id;
    private String name;
    private int number;
    /**
     * Gson writes this enum by constant name, such as HOME, not by the number from Side.getValue,
     * so readers must expect the name.
     */
    private Side side;
    private Place place;
    /**
     * Without a no-argument constructor Gson creates instances without running initializers; the
     * field still reads 0 after fromJson because that is also the int default.
     */
    private int playingTime = 0;
    /**
     * The typed role and the free-text position below are separate fields; setting one leaves the
     * other unchanged.
     */
    private Position role;
    private int price;
    private String position;
    private String mission;
    private int age;
    private Character character;

    /**
     * Plain integer with no range check; its meaning is left to the code that sets it.
     */
    private int injury;
    
    /**
     * Gson writes these flags under their field names, isInTransferList and isInFirstEleven, while
     * only the setter names drop the is prefix.
     */
    private boolean isInTransferList;
    private boolean isInFirstEleven;

    /**
     * The only constructor sets just the id; all other fields keep Java defaults, 0, false or
     * null, until set.
     */
    public SoccerPlayerData(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public Position getRole() {
        return role;
    }

    public void setRole(Position role) {
        this.role = role;
    }

    public int getPlayingTime() {
        return playingTime;
    }

    public void setPlayingTime(int playingTime) {
        this.playingTime = playingTime;
    }

    public double getShooting() {
        return shooting;
    }

    public void setShooting(double shooting) {
        this.shooting = shooting;
    }

    public double getRunning() {
        return running;
    }

    public void setRunning(double running) {
        this.running = running;
    }

    public double getPassing() {
        return passing;
    }

    public double getFreeKick() {
        return freeKick;
    }

    public void setFreeKick(double freeKick) {
        this.freeKick = freeKick;
    }

    public void setPassing(double passing) {
        this.passing = passing;
    }

    public double getDribbling() {
        return dribbling;
    }

    public void setDribbling(double dribbling) {
        this.dribbling = dribbling;
    }

    public double getCloseMarking() {
        return closeMarking;
    }

    public void setCloseMarking(double closeMarking) {
        this.closeMarking = closeMarking;
    }

    public double getGk() {
        return gk;
    }

    public void setGk(double gk) {
        this.gk = gk;
    }

    public double getStamina() {
        return stamina;
    }

    public void setStamina(double stamina) {
        this.stamina = stamina;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getSuccessRate() {
        return successRate;
    }

    public void setSuccessRate(double successRate) {
        this.successRate = successRate;
    }

    public double getInjuryRate() {
        return injuryRate;
    }

    public void setInjuryRate(double injuryRate) {
        this.injuryRate = injuryRate;
    }

    public double getWinningRate() {
        return winningRate;
    }

    public void setWinningRate(double winningRate) {
        this.winningRate = winningRate;
    }

    public double getCardRate() {
        return cardRate;
    }

    public void setCardRate(double cardRate) {
        this.cardRate = cardRate;
    }

    public double getSkill() {
        return skill;
    }

    public void setSkill(double skill) {
        this.skill = skill;
    }

    public double getCondition() {
        return condition;
    }

    public void setCondition(double condition) {
        this.condition = condition;
    }

    public double getEnergy() {
        return energy;
    }

    public void setEnergy(double energy) {
        this.energy = energy;
    }

    public double getMorale() {
        return morale;
    }

    public void setMorale(double morale) {
        this.morale = morale;
    }

    public double getMotivation() {
        return motivation;
    }

    public void setMotivation(double motivation) {
        this.motivation = motivation;
    }

    public double getIntelligence() {
        return intelligence;
    }

    public void setIntelligence(double intelligence) {
        this.intelligence = intelligence;
    }

    public double getPrivateLife() {
        return privateLife;
    }

    public void setPrivateLife(double privateLife) {
        this.privateLife = privateLife;
    }

    public double getPress() {
        return press;
    }

    public void setPress(double press) {
        this.press = press;
    }

    public double getFans() {
        return fans;
    }

    public void setFans(double fans) {
        this.fans = fans;
    }

    public double getStability() {
        return stability;
    }

    public void setStability(double stability) {
        this.stability = stability;
    }

    public double getTechnique() {
        return technique;
    }

    public void setTechnique(double technique) {
        this.technique = technique;
    }

    public double getAgility() {
        return agility;
    }

    public void setAgility(double agility) {
        this.agility = agility;
    }

    public double getStrength() {
        return strength;
    }

    public void setStrength(double strength) {
        this.strength = strength;
    }

    public Character getCharacter() {
        return character;
    }

    public void setCharacter(Character character) {
        this.character = character;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getMission() {
        return mission;
    }

    public void setMission(String mission) {
        this.mission = mission;
    }

    public Side getSide() {
        return side;
    }

    public void setSide(Side side) {
        this.side = side;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public boolean isInFirstEleven() {
        return isInFirstEleven;
    }

    public void setInFirstEleven(boolean isInFirstEleven) {
        this.isInFirstEleven = isInFirstEleven;
    }

    /**
     * Reports the flag set through setInTransferList; nothing here ties it to price.
     */
    public boolean isInTransferList() {
		return isInTransferList;
	}

	public void setInTransferList(boolean isInTransferList) {
		this.isInTransferList = isInTransferList;
	}

	/**
	 * Creates a new Gson on each call; nested Side, Place, Position and Character values are
	 * written by Gson's default rules for their types.
	 */
	public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Null or empty input yields null; fields missing from the JSON keep Java defaults, not values
     * from a constructor.
     */
    public static SoccerPlayerData fromJson(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data, SoccerPlayerData.class);
    }

	/**
	 * Age is stored as given; it is not derived from any other field.
	 */
	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setInjury(int injury) {
		this.injury = injury;
	}

	public int getInjury() {
		return injury;
	}
}
