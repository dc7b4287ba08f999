/*
 * Converts a SdkMemberReportModel report into value strings and integer scores. The report
 * constructor reads each section once through initPropertiesFromModel and stores plain fields,
 * which the getters and setters then use on their own. Each section is read by get("value") or
 * get("level"), turned to text and parsed as a double, then truncated, rounded or rescaled. A
 * section the report returns as null gives "0.0" for value strings and 0 for scores, except the
 * figure section, which falls back to 10.
 */
package com.dorvedex.model_date;

import java.text.DecimalFormat;

public class DetailEvaluationData {

	/**
	 * Read only while the report constructor runs; nothing consults it afterwards.
	 */
	private SdkMemberReportModel model;

	private String weightValue;// 体重的体重值
	private int weightRate;// 体重的评分

	private String muscleWeightValue;// 肌肉量的体重值
	private int muscleWeightRate;// 肌肉量的评分

	private String boneValue;// 骨量的体重值
	private int boneRate;// 骨量的评分

	private String fatWeightValue;// 脂肪比的脂肪值
	private int fatWeightRate;// 脂肪比的评分

	private String waterWeightValue;// 水分的总水值
	private int waterWeightRate;// 水分的评分

	private int obesityValue;// 肥胖值

	private int physiqueEvaluationValue;// 体型评估值

	private int nutritionValue;// 营养值

	private int intestinalAbsorptionValue;// 肠吸收值

	private int sportTypeValue;// 运动类型值

	private int diseaseRiskValue;// 疾病风险值

	private int corporeityValue;// 体质值

	/**
	 * Leaves every string null and every score 0, unlike a report with missing sections, which
	 * gives "0.0" strings.
	 */
	public DetailEvaluationData() {

	}

	/**
	 * The report must be non-null, as every init step dereferences it.
	 */
	public DetailEvaluationData(SdkMemberReportModel model) {
		this.model = model;
		initPropertiesFromModel();
	}

	/**
	 * Each step writes only its own fields, so their order doesn't change the result.
	 */
	private void initPropertiesFromModel() {
		initBody();
		initObesity();
		initCorporeity();
		initFigure();
		initNutrition();
		initIntestinalAbsorption();
		initSportType();
		initRisk();
	}

	/**
	 * For each of the five metrics, the value goes through getDoubleFromObj and the level is
	 * truncated, so level 3.7 becomes 3. Joining with "" turns numbers and numeric strings alike
	 * into text. A missing key becomes "null", which parseDouble rejects with
	 * NumberFormatException.
	 */
	private void initBody() {
		if (model.getWeight() != null) {
			weightValue = model.getDoubleFromObj(Double.parseDouble(""
					+ model.getWeight().get("value")));
			weightRate = (int) Double.parseDouble(""
					+ model.getWeight().get("level"));
		} else {
			weightValue = "0.0";
			weightRate = 0;
		}

		if (model.getMuscleWeight() != null) {
			muscleWeightValue = model.getDoubleFromObj(Double
					.parseDouble(""
							+ model.getMuscleWeight().get("value")));
			muscleWeightRate = (int) Double.parseDouble(""
					+ model.getMuscleWeight().get("level"));
		} else {
			muscleWeightValue = "0.0";
			muscleWeightRate = 0;
		}

		if (model.getBone() != null) {
			boneValue = model.getDoubleFromObj(Double.parseDouble(""
					+ model.getBone().get("value")));
			boneRate = (int) Double.parseDouble(""
					+ model.getBone().get("level"));
		} else {
			boneValue = "0.0";
			boneRate = 0;
		}

		if (model.getFatWeight() != null) {
			fatWeightValue = model.getDoubleFromObj(Double
					.parseDouble(""
							+ model.getFatWeight().get("value")));
			fatWeightRate = (int) Double.parseDouble(""
					+ model.getFatWeight().get("level"));
		} else {
			fatWeightValue = "0.0";
			fatWeightRate = 0;
		}

		if (model.getWaterWeight() != null) {
			waterWeightValue = model.getDoubleFromObj(Double
					.parseDouble(""
							+ model.getWaterWeight().get("value")));
			waterWeightRate = (int) Double.parseDouble(""
					+ model.getWaterWeight().get("level"));
		} else {
			waterWeightValue = "0.0";
			waterWeightRate = 0;
		}
	}

	private void initObesity() {
		if (model.getObesity() != null) {
			// The level is truncated before scaling as well, so 2.9 becomes 2 and ends as 9.
			obesityValue = (int) Double.parseDouble(""
					+ model.getObesity().get("level"));
			// Maps level to (level + 1) * 3.3, e.g. level 2 gives 9.9; the int cast then drops the
			// fraction.
			obesityValue = (int) ((obesityValue + 1) * 3.3);
		} else {
			obesityValue = 0;
		}
	}

	private void initCorporeity() {
		if (model.getCorporeity() != null) {
			corporeityValue = (int) Double.parseDouble(""
					+ model.getCorporeity().get("level"));
		} else {
			corporeityValue = 0;
		}
	}

	/**
	 * Unlike the other steps there is no null check: a null section, a missing key or an
	 * unparsable level all fall back to 10.
	 */
	private void initFigure() {
		try {
			physiqueEvaluationValue = (int) Double.parseDouble(""
					+ model.getFigure().get("level"));
		} catch (Exception e) {
			physiqueEvaluationValue = 10;
		}
	}

	/**
	 * DecimalFormat("0") rounds half-even rather than truncating, so 2.5 becomes 2, 3.5 becomes 4
	 * and 2.6 becomes 3.
	 */
	private void initNutrition() {
		if (model.getNutrition() != null) {
			nutritionValue = Integer
					.parseInt(new DecimalFormat("0")
							.format(Double
									.parseDouble(""
											+ model
													.getNutrition()
													.get("level"))));
		} else {
			nutritionValue = 0;
		}
	}

	/**
	 * The score is the rounded level plus 2, times 4: level 1.4 gives (1 + 2) * 4 = 12, level 0
	 * gives 8, and a missing section gives 0.
	 */
	private void initIntestinalAbsorption() {
		if (model.getIntestinalAbsorption() != null) {
			intestinalAbsorptionValue = Integer
					.parseInt(new DecimalFormat("0")
							.format(Double
									.parseDouble(""
											+ model
													.getIntestinalAbsorption()
													.get("level")))) + 2;
			intestinalAbsorptionValue = intestinalAbsorptionValue * 4;
		} else {
			intestinalAbsorptionValue = 0;
		}
	}

	/**
	 * Rounded half-even like nutrition, and 0 without the section.
	 */
	private void initSportType() {
		if (model.getSportType() != null) {
			sportTypeValue = Integer.parseInt(new DecimalFormat("0")
					.format(Double.parseDouble(""
							+ model.getSportType().get("level"))));
		} else {
			sportTypeValue = 0;
		}
	}

	/**
	 * Reads the section's "value", not its "level", then rounds it the same way.
	 */
	private void initRisk() {
		if (model.getDiseaseRisk() != null) {
			diseaseRiskValue = Integer
					.parseInt(new DecimalFormat("0")
							.format(Double.parseDouble(""
									+ model.getDiseaseRisk().get(
											"value"))));
		} else {
			diseaseRiskValue = 0;
		}
	}

	/**
	 * Setters only overwrite the stored field; nothing is recomputed from the report.
	 */
	public String getWeightValue() {
		return weightValue;
	}

	public void setWeightValue(String weightValue) {
		this.weightValue = weightValue;
	}

	public int getWeightRate() {
		return weightRate;
	}

	public void setWeightRate(int weightRate) {
		this.weightRate = weightRate;
	}

	public String getMuscleWeightValue() {
		return muscleWeightValue;
	}

	public void setMuscleWeightValue(String muscleWeightValue) {
		this.muscleWeightValue = muscleWeightValue;
	}

	public int getMuscleWeightRate() {
		return muscleWeightRate;
	}

	public void setMuscleWeightRate(int muscleWeightRate) {
		this.muscleWeightRate = muscleWeightRate;
	}

	public String getBoneValue() {
		return boneValue;
	}

	public void setBoneValue(String boneValue) {
		this.boneValue = boneValue;
	}

	public int getBoneRate() {
		return boneRate;
	}

	public void setBoneRate(int boneRate) {
		this.boneRate = boneRate;
	}

	public String getFatWeightValue() {
		return fatWeightValue;
	}

	public void setFatWeightValue(String fatWeightValue) {
		this.fatWeightValue = fatWeightValue;
	}

	public int getFatWeightRate() {
		return fatWeightRate;
	}

	public void setFatWeightRate(int fatWeightRate) {
		this.fatWeightRate = fatWeightRate;
	}

	public String getWaterWeightValue() {
		return waterWeightValue;
	}

	public void setWaterWeightValue(String waterWeightValue) {
		this.waterWeightValue = waterWeightValue;
	}

	public int getWaterWeightRate() {
		return waterWeightRate;
	}

	public void setWaterWeightRate(int waterWeightRate) {
		this.waterWeightRate = waterWeightRate;
	}

	public int getObesityValue() {
		return obesityValue;
	}

	public void setObesityValue(int obesityValue) {
		this.obesityValue = obesityValue;
	}

	public int getPhysiqueEvaluationValue() {
		return physiqueEvaluationValue;
	}

	public void setPhysiqueEvaluationValue(int physiqueEvaluationValue) {
		this.physiqueEvaluationValue = physiqueEvaluationValue;
	}

	public int getNutritionValue() {
		return nutritionValue;
	}

	public void setNutritionValue(int nutritionValue) {
		this.nutritionValue = nutritionValue;
	}

	public int getIntestinalAbsorptionValue() {
		return intestinalAbsorptionValue;
	}

	public void setIntestinalAbsorptionValue(int intestinalAbsorptionValue) {
		this.intestinalAbsorptionValue = intestinalAbsorptionValue;
	}

	public int getSportTypeValue() {
		return sportTypeValue;
	}

	public void setSportTypeValue(int sportTypeValue) {
		this.sportTypeValue = sportTypeValue;
	}

	public int getDiseaseRiskValue() {
		return diseaseRiskValue;
	}

	public void setDiseaseRiskValue(int diseaseRiskValue) {
		this.diseaseRiskValue = diseaseRiskValue;
	}

	public int getCorporeityValue() {
		return corporeityValue;
	}

	public void setCorporeityValue(int corporeityValue) {
		this.corporeityValue = corporeityValue;
	}

}
