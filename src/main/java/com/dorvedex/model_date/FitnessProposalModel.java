/*
 * Holds a fitness plan as plain integers: a fat figure, a lower and upper bound for each of five
 * food groups, and an exercise figure. Every field is private and reached only through its own
 * getter and setter, each of which reads or stores the value directly with no checks or
 * conversion. Nothing here ties a min field to its max, so a plan with min above max is stored as
 * given.
 */
package com.dorvedex.model_date;

/**
 * @fileName : FitnessProposalModel.java
 * @包名 : com.dorvedex.model_date
 * @功能描述 : 方案
 */
public class FitnessProposalModel extends IdModel {

    /**
     * Fixed so that Java serialization of saved plans stays compatible; changing it makes earlier
     * serialized instances fail to load.
     */
    private static final long serialVersionUID = -4916505048519985687L;

    private int grease;// 脂肪

    private int minMilchigs;// 奶制品,下限
    private int maxMilchigs;// 奶制品，上限

    private int minFish;// 水产,下限
    private int maxFish;// 水产，上限

    private int minVegetable;// 蔬菜,下限
    private int maxVegetable;// 蔬菜，上限

    private int minFruit;// 水果,下限
    private int maxFruit;// 水果，上限

    private int minGrain;// 五谷,下限
    private int maxGrain;// 五谷，上限

    private int sport;// 运动

    public int getGrease() {
        return grease;
    }

    public void setGrease(int grease) {
        this.grease = grease;
    }

    public int getMinMilchigs() {
        return minMilchigs;
    }

    public void setMinMilchigs(int minMilchigs) {
        this.minMilchigs = minMilchigs;
    }

    public int getMaxMilchigs() {
        return maxMilchigs;
    }

    public void setMaxMilchigs(int maxMilchigs) {
        this.maxMilchigs = maxMilchigs;
    }

    public int getMinFish() {
        return minFish;
    }

    public void setMinFish(int minFish) {
        this.minFish = minFish;
    }

    public int getMaxFish() {
        return maxFish;
    }

    public void setMaxFish(int maxFish) {
        this.maxFish = maxFish;
    }

    public int getMinVegetable() {
        return minVegetable;
    }

    public void setMinVegetable(int minVegetable) {
        this.minVegetable = minVegetable;
    }

    public int getMaxVegetable() {
        return maxVegetable;
    }

    public void setMaxVegetable(int maxVegetable) {
        this.maxVegetable = maxVegetable;
    }

    public int getMinFruit() {
        return minFruit;
    }

    public void setMinFruit(int minFruit) {
        this.minFruit = minFruit;
    }

    public int getMaxFruit() {
        return maxFruit;
    }

    public void setMaxFruit(int maxFruit) {
        this.maxFruit = maxFruit;
    }

    public int getMinGrain() {
        return minGrain;
    }

    public void setMinGrain(int minGrain) {
        this.minGrain = minGrain;
    }

    public int getMaxGrain() {
        return maxGrain;
    }

    public void setMaxGrain(int maxGrain) {
        this.maxGrain = maxGrain;
    }

    /**
     * Reads the field sport: callers use the name movement, while anything that maps fields
     * directly sees sport.
     */
    public int getMovement() {
        return sport;
    }

    public void setMovement(int sport) {
        this.sport = sport;
    }



}
