/*
 * Turns a body-composition report in JSON into typed metric maps and two lists of readable verdict
 * sentences: one for measures counted as normal and one for measures flagged outside the standard.
 * The JSON constructor parses the payload with Gson and copies the fields of its "result" object
 * onto this instance. It then calls addScoreOptionData once, which reads each metric map's
 * "level", "value" and "standard" entries and appends one sentence per metric. Sentences appear in
 * the fixed order of the checks in addScoreOptionData. The no-arg constructor and the setters
 * never touch the lists, so the lists reflect only what the JSON constructor saw.
 */
package com.dorvedex.model_date;

import com.google.gson.Gson;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SdkMemberReportModel  implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Level codes compared with a metric's "level" entry by addScoreOptionDataToListsTypeA, the
	 * age check and the obesity switch. Nutrition, absorption, body type and sport use their own
	 * numeric codes instead.
	 */
	private static final int LEVEL_LOWEST = -2;// 重度偏低
	private static final int LEVEL_LOWER = -1;// 偏低
	private static final int LEVEL_STANDARD = 0;// 标准
	private static final int LEVEL_HIGHER = 1;// 偏高
	private static final int LEVEL_HIGHEST = 2;// 重度偏高
	// 体水分
	private Map<String, Object> water;
	// 体重
	private Map<String, Object> weight;
	// BMI指数
	private Map<String, Object> bmi;
	// 体脂率
	private Map<String, Object> fat;
	// 骨量
	private Map<String, Object> bone;

	// 身体年龄
	private Map<String, Object> age;
	// 肌肉
	private Map<String, Object> muscle;
	// 内脂
	private Map<String, Object> infat;
	// 蛋白质
	private Map<String, Object> protein;
	// 无机盐
	private Map<String, Object> inorganic;
	// 基础代谢
	private Map<String, Object> metabolic;
	// 肥胖度
	private Map<String, Object> obesity;
	// 体质
	private Map<String, Object> corporeity;
	// 体型
	private Map<String, Object> figure;
	// 消化
	private Map<String, Object> intestinalAbsorption;

	private Map<String, Object> sportType;// 运动

	private Map<String, Object> diseaseRisk;// 疾病风险

	private Map<String, Object> nutrition;// 营养评价

	/**
	 * muscleWeight, fatWeight and waterWeight, like figure, are only carried through from the
	 * JSON; no verdict sentence is built from them.
	 */
	private Map<String, Object> muscleWeight;// 肌肉重量评价

	private Map<String, Object> fatWeight;// 脂肪重量评价

	private Map<String, Object> waterWeight;// 水分重量评价

	// 评分
	private String score;

	// 日期
	private String date;
	/**
	 * The JSON constructor never copies msg or errorcode, because it reads only the "result"
	 * object, so they stay null unless set.
	 */
	private String msg;
	private String errorcode;

	/**
	 * Sentences counted as normal. Only the JSON constructor fills this list, and getStandardList
	 * hands out this same list.
	 */
	private List<String> standardList;
	/**
	 * Sentences for flagged metrics, most of them naming the gap between the measured value and
	 * the standard.
	 */
	private List<String> noStandardList;

	/**
	 * Starts both lists empty. Gson also uses this constructor when it builds the temporary model
	 * inside the JSON constructor.
	 */
	public SdkMemberReportModel()
	{
		super();
		standardList = new ArrayList<String>();
		noStandardList = new ArrayList<String>();
	}

	/**
	 * Expects an envelope whose "result" member holds the report. That member is serialized again
	 * and decoded into this class so Gson can bind its keys to fields by name. A missing or null
	 * "result" yields a null model, and the field copy below then throws NullPointerException.
	 */
	public SdkMemberReportModel(String json)
	{
		Gson gson = new Gson();
		// Gson decodes numbers inside untyped maps as Double, so a level of 1 arrives as 1.0 in
		// every metric map.
		Map<String, Object> map = gson.fromJson(json, Map.class);
		Object result = map.get("result");
		String resultJson = gson.toJson(result);
		SdkMemberReportModel model = gson.fromJson(resultJson, SdkMemberReportModel.class);
		this.date = model.date;
		this.score = model.score;
		this.water = model.water;
		this.weight = model.weight;
		this.bmi = model.bmi;
		this.fat = model.fat;
		this.bone = model.bone;
		this.age = model.age;
		this.muscle = model.muscle;
		this.infat = model.infat;
		this.protein = model.protein;
		this.inorganic = model.inorganic;
		this.metabolic = model.metabolic;
		this.obesity = model.obesity;
		this.corporeity = model.corporeity;
		this.figure = model.figure;
		this.intestinalAbsorption = model.intestinalAbsorption;
		this.sportType = model.sportType;
		this.diseaseRisk = model.diseaseRisk;
		this.nutrition = model.nutrition;
		this.muscleWeight = model.muscleWeight;
		this.fatWeight = model.fatWeight;
		this.waterWeight = model.waterWeight;
		// The lists are created fresh rather than taken from model, so any list keys in the JSON
		// are ignored.
		standardList = new ArrayList<String>();
		noStandardList = new ArrayList<String>();
		// Must run after every metric field is assigned, because it reads those fields.
		addScoreOptionData();

	}
	
	/**
	 * Adds nothing for a metric that is absent from the JSON. A metric map without a "level" entry
	 * makes DecimalFormat.format throw, which aborts the constructor.
	 */
	private void addScoreOptionData(){
		if (weight != null) {
			// Weight, fat rate, BMI, visceral fat, protein, inorganic salt, water rate and
			// metabolic rate all go through the same three-way rule in
			// addScoreOptionDataToListsTypeA.
			addScoreOptionDataToListsTypeA(weight, "体重", "kg");
		}
		if (fat != null) {
			addScoreOptionDataToListsTypeA(fat, "脂肪率", "%");
		}
		if (bmi != null) {
			addScoreOptionDataToListsTypeA(bmi, "BMI", "");
		}
		if (infat != null) {
			addScoreOptionDataToListsTypeA(infat, "内脏脂肪", "");
		}
		if (muscle != null) {
			// DecimalFormat("0") rounds the Double level to a whole number, e.g. 1.0 becomes "1",
			// so that parseInt accepts it.
			int level = Integer.parseInt(new DecimalFormat("0").format(muscle.get("level")));
			// For muscle and bone, any level of 0 or above counts as normal. Only a negative level
			// is reported, and always as below standard, with the absolute gap. Example: value
			// 30.0, standard 33.5 and level -1 give a gap of 3.5.
			if (level >= 0)
			{
				standardList.add("肌肉量" + muscle.get("value") + "%, 正常。");
			}
			else
			{
				noStandardList.add("肌肉量" + muscle.get("value") + "%, "+"低于标准"+getDiffOfTowNum(muscle.get("value"), muscle.get("standard"))+"%。");
			}
		}
		if (bone != null) {
			int level = Integer.parseInt(new DecimalFormat("0").format(bone.get("level")));
			if (level >= 0)
			{
				standardList.add("骨量" + bone.get("value") + "kg, 正常。");
			}
			else
			{
				noStandardList.add("骨量" + bone.get("value") + "kg, "+"低于标准"+getDiffOfTowNum(bone.get("value"), bone.get("standard"))+"kg。");
			}
		}
		if (protein != null) {
			addScoreOptionDataToListsTypeA(protein, "蛋白质量", "kg");
		}
		if (inorganic != null) {
			addScoreOptionDataToListsTypeA(inorganic, "无机盐量", "kg");
		}
		if (water != null) {
			addScoreOptionDataToListsTypeA(water, "体水分率", "%");
		}

		if (age != null) {
			int levelType = Integer.parseInt(new DecimalFormat("0").format(age.get("level")));
			// Only level -1 goes to noStandardList, with text saying body age exceeds real age.
			// Level 0 and every other level go to standardList, the others with text saying body
			// age is below real age. The gap is the absolute difference, e.g. 38 and 35 give 3.0.
			if (levelType == LEVEL_STANDARD) {// 正常
				standardList.add("身体年龄" + age.get("value") + "岁, 正常。");
			} else if (levelType == LEVEL_LOWER) {
				noStandardList.add("身体年龄" + age.get("value") + "岁, "+"超过实际年龄"+getDiffOfTowNum(age.get("value"), age.get("standard"))+"岁。");
			} else {
				standardList.add("身体年龄" + age.get("value") + "岁, "+"低于实际年龄"+getDiffOfTowNum(age.get("value"), age.get("standard"))+"岁。");
			}
		}
		
		if(obesity!=null){
			int levelType = Integer.parseInt(new DecimalFormat("0").format(obesity.get("level")));
			
			// Only levels -1 to 2 produce a sentence; level -2 and any other value add nothing.
			switch (levelType) {
			case LEVEL_LOWER:
				noStandardList.add("肥胖度偏低");
				break;
			case LEVEL_STANDARD:
				standardList.add("肥胖度正常。");
				break;
			case LEVEL_HIGHER:
				noStandardList.add("肥胖度偏高");
				break;
			case LEVEL_HIGHEST:
				noStandardList.add("肥胖度过高");
				break;
			default:
				break;
			}
		}
		
		if (nutrition != null) {
			// Codes 3 and 4 count as normal, codes 1, 2, 5 and 6 are flagged, and any other code
			// adds nothing.
			int levelType = Integer.parseInt(new DecimalFormat("0").format(nutrition.get("level")));
			
			//1.营养不足  2.营养较少  3.正常  4.较好  5.营养过剩  6.营养超量
			switch (levelType) {
			case 1:
				noStandardList.add("营养不足");
				break;
			case 2:
				noStandardList.add("营养较少");
				break;
			case 3:
				standardList.add("营养正常。");
				break;
			case 4:
				standardList.add("营养较好。");
				break;
			case 5:
				noStandardList.add("营养过剩");
				break;
			case 6:
				noStandardList.add("营养超量");
				break;
			default:
				break;
			}
		}
		
		if (intestinalAbsorption != null) {
			int levelType = Integer.parseInt(new DecimalFormat("0").format(intestinalAbsorption.get("level")));
			// Level -1 is flagged and levels 0 and 1 count as normal. Every other level, negative
			// ones included, is reported as the strongest absorption and counted as normal.
			if (levelType == -1) {
				noStandardList.add("肠道吸收力弱。");
			} else if (levelType == 0) {
				standardList.add("肠道吸收力适中。");
			} else if (levelType == 1) {
				standardList.add("肠道吸收力强。");
			}else{
				standardList.add("肠道吸收力超强。");
			}
		}
		
		if (corporeity != null) {
			// Codes -1, 5, 6 and 7 are flagged, codes 0 to 4 count as normal, and codes outside -1
			// to 7 add nothing.
			int levelType = Integer.parseInt(new DecimalFormat("0").format(corporeity.get("level")));
			//{-1..7}: 骨感型，苗条型，肌肉型，丰满型，结实型，力量型，虚胖型，偏胖型，肥胖型
			
			switch (levelType) {
				case -1:
					noStandardList.add("体质特征，骨感型。");
					break;
				case 0:
					standardList.add("体质特征，苗条型。");
					break;
				case 1:
					standardList.add("体质特征，肌肉型。");
					break;
				case 2:
					standardList.add("体质特征，丰满型。");
					break;
				case 3:
					standardList.add("体质特征，结实型。");
					break;
				case 4:
					standardList.add("体质特征，力量型。");
					break;
				case 5:
					noStandardList.add("体质特征，虚胖型。");
					break;
				case 6:
					noStandardList.add("体质特征，偏胖型。");
					break;
				case 7:
					noStandardList.add("体质特征，肥胖型。");
					break;
				default:
					break;
				}
		}
		
		// Reads through the getter, which returns the same sportType field. Level -1, 1 and 2 are
		// flagged, 0 counts as normal, and other levels are ignored.
		if (this.getSportType() != null) {
			int levelType = Integer.parseInt(new DecimalFormat("0").format(this.getSportType().get("level")));
			// -1欠运动，0适中，1较多，2过量
			
			switch (levelType) {
			case -1:
				noStandardList.add("缺乏运动。");
				break;
			case 0:
				standardList.add("运动适中。");
				break;
			case 1:
				noStandardList.add("运动较多。");
				break;
			case 2:
				noStandardList.add("运动过量。");
				break;
			default:
				break;
			}

		}
		
		if (diseaseRisk != null) {
			// Parses the raw "value" from its string form, so it must read as a whole number such
			// as "12", or parseInt throws. Values up to 10 count as normal; above 10 the excess is
			// reported, e.g. 13 gives 3 levels over.
			int levelType = Integer.parseInt(diseaseRisk.get("value").toString());
			if(levelType <= 10){
				standardList.add("疾病风险系数"  + diseaseRisk.get("value")  + "级，正常。");
			}else{
				noStandardList.add("疾病风险系数"  + diseaseRisk.get("value") + "级，超过标准"+(levelType-10)+"级。" );
			}
		}
		
		if (metabolic != null) {
			 addScoreOptionDataToListsTypeA(metabolic, "基础代谢率", "kcal/日");
		}
	
	}

	/**
	 * Level 0 counts as normal. Any positive level is reported as above standard and any negative
	 * level as below, both with the absolute gap in the same unit. Example: weight value 72.5,
	 * standard 65.0 and level 1 give "体重72.5kg, 超过标准7.5kg。".
	 */
	private void addScoreOptionDataToListsTypeA(Map<String, Object> option, String token, String unit) {
		int levelType = Integer.parseInt(new DecimalFormat("0").format(option.get("level")));
		// Shows the value to one decimal using String.format, which follows the default locale.
		// The gap text comes from getDiffOfTowNum, which also rounds to one decimal.
		String numStr = String.format("%.1f", Float.parseFloat(option.get("value").toString()));

		if (levelType == LEVEL_STANDARD) {// 正常
			standardList.add(token + numStr + unit + ", " + "正常。");
		} else if(levelType > LEVEL_STANDARD){
			noStandardList.add(token + numStr + unit + ", " + "超过标准"+ getDiffOfTowNum(option.get("value"), option.get("standard")) +unit+ "。");
		}else {
			noStandardList.add(token + numStr + unit + ", " + "低于标准"+ getDiffOfTowNum(option.get("value"), option.get("standard")) +unit+ "。");
		}

	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Map<String, Object> getWater() {
		return water;
	}

	public void setWater(Map<String, Object> water) {
		this.water = water;
	}

	public Map<String, Object> getWeight() {
		return weight;
	}

	public void setWeight(Map<String, Object> weight) {
		this.weight = weight;
	}

	public Map<String, Object> getBmi() {
		return bmi;
	}

	public void setBmi(Map<String, Object> bmi) {
		this.bmi = bmi;
	}

	public Map<String, Object> getFat() {
		return fat;
	}

	public void setFat(Map<String, Object> fat) {
		this.fat = fat;
	}

	public Map<String, Object> getBone() {
		return bone;
	}

	public void setBone(Map<String, Object> bone) {
		this.bone = bone;
	}

	public Map<String, Object> getAge() {
		return age;
	}

	public void setAge(Map<String, Object> age) {
		this.age = age;
	}

	public Map<String, Object> getMuscle() {
		return muscle;
	}

	public void setMuscle(Map<String, Object> muscle) {
		this.muscle = muscle;
	}

	public Map<String, Object> getInfat() {
		return infat;
	}

	public void setInfat(Map<String, Object> infat) {
		this.infat = infat;
	}

	public Map<String, Object> getProtein() {
		return protein;
	}

	public void setProtein(Map<String, Object> protein) {
		this.protein = protein;
	}

	public Map<String, Object> getInorganic() {
		return inorganic;
	}

	public void setInorganic(Map<String, Object> inorganic) {
		this.inorganic = inorganic;
	}

	/**
	 * The accessor name differs from the field metabolic. Gson binds by field name, so the JSON
	 * key that fills this map is "metabolic".
	 */
	public Map<String, Object> getMetabolism() {
		return metabolic;
	}

	public void setMetabolism(Map<String, Object> metabolism) {
		this.metabolic = metabolism;
	}

	public Map<String, Object> getObesity() {
		return obesity;
	}

	public void setObesity(Map<String, Object> obesity) {
		this.obesity = obesity;
	}
	
	public Map<String, Object> getCorporeity() {
		return corporeity;
	}

	public void setCorporeity(Map<String, Object> corporeity) {
		this.corporeity = corporeity;
	}

	public Map<String, Object> getFigure() {
		return figure;
	}

	public void setFigure(Map<String, Object> figure) {
		this.figure = figure;
	}

	public Map<String, Object> getIntestinalAbsorption() {
		return intestinalAbsorption;
	}

	public void setIntestinalAbsorption(Map<String, Object> intestinalAbsorption) {
		this.intestinalAbsorption = intestinalAbsorption;
	}

	public Map<String, Object> getDiseaseRisk() {
		return diseaseRisk;
	}

	public void setDiseaseRisk(Map<String, Object> disease_riskL) {
		this.diseaseRisk = disease_riskL;
	}

	public Map<String, Object> getNutrition() {
		return nutrition;
	}

	public void setNutrition(Map<String, Object> nutrition) {
		this.nutrition = nutrition;
	}

	public Map<String, Object> getMuscleWeight() {
		return muscleWeight;
	}

	public void setMuscleWeight(Map<String, Object> muscleWeight) {
		this.muscleWeight = muscleWeight;
	}

	public Map<String, Object> getFatWeight() {
		return fatWeight;
	}

	public void setFatWeight(Map<String, Object> fatWeight) {
		this.fatWeight = fatWeight;
	}

	public Map<String, Object> getWaterWeight() {
		return waterWeight;
	}

	public void setWaterWeight(Map<String, Object> waterWeight) {
		this.waterWeight = waterWeight;
	}

	/**
	 * Returns the live list rather than a copy, so a caller's edits change this model's verdicts.
	 */
	public List<String> getStandardList() {
		return standardList;
	}

	public List<String> getNoStandardList() {
		return noStandardList;
	}

	/**
	 * Formats a Number with at least one integer digit and exactly one decimal, e.g. 3 becomes
	 * "3.0". Anything DecimalFormat rejects, null included, falls back to "0.0".
	 */
	public String getDoubleFromObj(Object obj) {
		DecimalFormat df = new DecimalFormat("###0.0");
		String value = "0.0";
		try {
			value = df.format(obj);
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Parses both arguments from their toString and returns the absolute difference to one
	 * decimal, e.g. 65 and 72.5 give "7.5". The sign is lost, so callers supply the direction in
	 * their own wording. A null or non-numeric argument falls back to "0.0".
	 */
	public String getDiffOfTowNum(Object obj1,Object obj2)
	{
		DecimalFormat df = new DecimalFormat("###0.0");
		
		String value = "0.0";
		try {
			double n1 = Double.parseDouble(obj1.toString());
			double n2 = Double.parseDouble(obj2.toString());
			
			value = df.format( Math.abs(n1-n2) ); 
			
		} catch (Exception e) {
		}
		return value;
	}

	public Map<String, Object> getSportType() {
		return sportType;
	}

	public void setSportType(Map<String, Object> map) {
		this.sportType = map;
	}
}
