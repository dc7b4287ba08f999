/*
 * Builds weight bands from a height. The constructor stores the height and then fills the limit
 * tree with two branches, each holding an age node and a weight node that is split into five
 * bands. getWeightLimit walks sex, age and weight in turn.
 */
package com.cyrevo.sdk.level;

public class WeightLevelReckoner extends BaseLevelReckoner {

    private int height = 0;

    public WeightLevelReckoner(int height) {
        super();
        this.height = height;

        // This runs after height is assigned, so the formulas use the real height and not 0.
        _init(rootLimit);
    }

    // 体重限制依赖身高，在构造函数设置身高后由_init建立
    @Override
    protected void init(BaseLevelReckoner.Limit rootLimit) {
    }

    private void _init(BaseLevelReckoner.Limit rootLimit) {
        int standard, min, median, high, max;
                // With a height of 170 the standard is 6300. That gives min 5040, median 5670,
                // high 6930 and max 7560.
                standard = (height - 80) * 70;
                min = (int) (standard * 0.8);
                median = (int) (standard * 0.9);
                high = (int) (standard * 1.1);
                max = (int) (standard * 1.2);

        Limit bLimit = rootLimit.addSub(-1, 1).addSub(0, 99).addSub(0, 99999);
                bLimit.addTooLow(0, min+1);
                bLimit.addLow(min, median+1);
                bLimit.addStandard(median, high);
                // Each band's bounds reach one unit past its neighbour's, so the limits at the
                // edges of the bands overlap.
                bLimit.addHigh(high-1, max);
                bLimit.addTooHigh(max-1, 99999);
    // The second branch uses (height - 70) * 60. With a height of 170 this gives a standard of
    // 6000.
    standard = (height - 70) * 60;
    min = (int) (standard * 0.8);
    median = (int) (standard * 0.9);
    high = (int) (standard * 1.1);
    max = (int) (standard * 1.2);

    bLimit=rootLimit.addSub(0,2).addSub(0,99).addSub(0, 99999);
                bLimit.addTooLow(0, min+1);
                bLimit.addLow(min, median+1);
                bLimit.addStandard(median, high);
                bLimit.addHigh(high-1, max);
                bLimit.addTooHigh(max-1, 99999);
    }

    /**
     * @param sex
     * @return 体重的Limit, 找不到性别时为null
     */
    public Limit getWeightLimit(int sex) {

        // 第一层是性别
        Limit sexLimit = rootLimit.findSubLimit(sex);

        // 第二层是年龄
        // 第三层是体重
        Limit result = null;
        if(sexLimit!=null) {
            // The age and weight levels are both looked up with the fixed value 1, so the result
            // does not depend on any actual age.
            result = sexLimit.findSubLimit(1).findSubLimit(1);
        }

        return result;
    }
}
