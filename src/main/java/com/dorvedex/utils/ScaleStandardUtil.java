/*
 * Grades body-composition readings against sex-, age- and weight-banded thresholds, turning each
 * measurement into a small integer grade. The class has no fields, so the methods share no state
 * and can be called in any order. Only getWeightAnalysis builds on another method: it feeds
 * getStandardWeight's result into a ratio. Every method that takes a sex argument tests for 2 and
 * treats any other value as male, except getWaistToHip, which tests for 1 and treats any other
 * value as female. getFigure maps a constitution score and a waist-to-hip grade in getWaistToHip's
 * -1/0/1 form to one of nine figure codes.
 */
package com.dorvedex.utils;

public class ScaleStandardUtil {
	/**
	 * @Title: 获取标准体重
	 * @param height 身高
	 * @param sex 性别 1为男，2为女
	 * */
	public  double getStandardWeight(int height,int sex) {
		// The result is linear in height with no lower bound. A man of 170 cm gets 0.7 * 90 =
		// 63.0, and a woman of 160 cm gets 0.6 * 90 = 54.0. Heights of 80 (men) or 70 (women) give
		// 0, and shorter heights give negative values.
		double standardWeight = 0.0;
		if(sex==2){//女
			standardWeight = 0.6 * (height - 70);
		}else{
			standardWeight = 0.7 * (height - 80);
		}
		return standardWeight;//单位为kg
	}
	/**
	 * @Title: 体重分析
	 * @param height 身高
	 * @param sex 性别 1为男，2为女
	 * @param weight 体重
	 * */
	public  int getWeightAnalysis(int height,int sex,int weight){
		// The ratio is (standard - actual) / standard, so a positive ratio means lighter than
		// standard. For a standard of 63 and a weight of 70 it is about -0.11, which falls in the
		// -0.1 to -0.2 band and grades 1.
		double standardWeight = getStandardWeight(height, sex);
		// The standard weight is also the divisor here, so the heights that make it 0 pass a zero
		// divisor to Tools.div.
		double ratio = Tools.div(standardWeight-weight,standardWeight,2);//标准比例
		//体重处于理想范围标准为：小于10%
		//体重处于理想范围边缘标准为：大于10%，小于20%
		int standard = 0;
		// The bands are checked from the lightest down. Both 0.2 and -0.1 belong to the outer
		// band, and exactly -0.2 falls through to the final else and grades 2.
		if(ratio >= 0.2){
			standard = -2;//过轻
		}else if(ratio < 0.2 && ratio >= 0.1){
			standard = -1;//偏瘦
		}else if(0.1 > ratio && ratio > -0.1){
			standard = 0;//理想
		}else if(ratio <= -0.1 && ratio > -0.2){
			standard = 1;//偏胖
		}else{
			standard = 2;//超重
		}
		return standard;
	}
	
	/**
	 * @Title: 体重指数
	 * @param weight 体重
	 * @param height 身高
	 * @return 体重条目颇；低体重-1；正常0；超重1；肥胖2
	 * */
	public  int getWeightMark(float weightKg,float heightCm) throws Exception{//weight:kg;height:cm
		// Written as a negated test so that zero, negative heights and NaN are all rejected before
		// the division.
		if(!(heightCm > 0)){throw new Exception("身高数据有误！");}
		int mark = 0;
		// Height is in centimetres, so the factor 10000 converts it to metres squared. For
		// example, 70 kg at 175 cm gives 700000 / 30625 ≈ 22.86, which grades 0.
		double BMI = Tools.div(10000.0F * weightKg, heightCm * heightCm, 3);
		// The upper bounds use <=, so the ranges join without gaps: exactly 23.9 grades 0 and
		// exactly 27.9 grades 1.
		if(BMI <= 18.5){
			mark = -1;
		}else if(BMI > 18.5 && BMI <= 23.9){
			mark = 0;
		}else if(BMI > 23.9 && BMI <= 27.9){
			mark = 1;
		}else{
			mark = 2;
		}
		return mark;
	}
	
	/**
	 * @Title: 体脂肪率	
	 * @param fatrate
	 * @param sex
	 * @param age
	 * */
	public  int getFatRate(float fatrate,int sex,int age){
		int standard_cz_nan;	/* 男性脂肪率评分标准 */
		int standard_cz_nv;		/* 女性脂肪率评分标准 */
		// Any sex value other than 2 takes the male branch. Within each sex, ages under 59 use a
		// five-grade table split into age bands, and ages 59 and over use a three-grade table.
		if(sex==2){	/* 女性的体脂肪率 */
			if(age < 59){			
				// The band for 18 and under also covers any younger age. For example, a
				// 25-year-old woman at 22% falls in 19.2 to under 24.2 and grades -1.
				if((age<=18 && fatrate < 18.2) || (19<=age && age<=29 && fatrate < 19.2) || (30<=age&&age<=39&&fatrate < 20.2) 
						|| (40<=age&&age<=49 && fatrate< 21.2 ) || (50<=age&&age<=59 && fatrate < 22.2)){
					standard_cz_nv = -2;		/* 偏瘦 */
				}else if((age<=18 && fatrate>=18.2&&fatrate<23.2)||(age>=19&&age<=29&&fatrate>=19.2&&fatrate<24.2)||
						(age>=30&&age<=39&&fatrate>=20.2&&fatrate<25.2)||(age>=40&&age<=49&&fatrate>=21.2&&fatrate<26.2)||
						(age>=50&&age<=59&&fatrate>=22.2&&fatrate<27.2)){
					standard_cz_nv = -1;		/* 标准 */
				}else if((age<=18&&fatrate>=23.2&&fatrate<28.2)||(age>=19&&age<=29&&fatrate>=24.2&&fatrate<29.2)||
						(age>=30&&age<=39&&fatrate>=25.2&&fatrate<30.2)||(age>=40&&age<=49&&fatrate>=26.2&&fatrate<31.2)||
						(age>=50&&age<=59&&fatrate>=27.2&&fatrate<32.2)){
					standard_cz_nv = 0;		/* 偏胖 */
				}else if((age<=18&&fatrate>=28.2&&fatrate<33.2)||(age>=19&&age<=29&&fatrate>=29.2&&fatrate<=34.2)||
						(age>=30&&age<=39&&fatrate>=30.2&&fatrate<=35.2)||(age>=40&&age<=49&&fatrate>=31.2&&fatrate<=36.2)||
						(age>=50&&age<=59&&fatrate>=32.2&&fatrate<=37.2)){
					standard_cz_nv = 1;		/* 超重  */
				}else{
					standard_cz_nv = 2;		/* 肥胖 */
				}		
			}else{
				// From age 59 the grades run only from -1 to 1: under 27.2 grades -1, 27.2 to 33.2
				// inclusive grades 0, and anything above grades 1.
				if(fatrate < 27.2){
					standard_cz_nv = -1;
				}else if(27.2<=fatrate && fatrate<= 33.2){
					standard_cz_nv = 0;
				}else {
					standard_cz_nv = 1;
				}		
			}
			return standard_cz_nv;
		}else{	//男性的体脂肪率 
			if(age <59){
				// The male thresholds sit 5 points below the female ones in every age band. A
				// 40-year-old man at 18% falls in 16.2 to under 21.2 and grades -1.
				if((age<=18 && fatrate < 13.2) || (19<=age && age<=29 && fatrate < 14.2) || (30<=age&&age<=39&&fatrate < 15.2) 
						|| (40<=age&&age<=49 && fatrate< 16.2 ) || (50<=age&&age<=59 && fatrate < 17.2)){
					standard_cz_nan = -2;	/* 偏瘦 */
				}else if((age<=18 && fatrate>=13.2&&fatrate<18.2)||(age>=19&&age<=29&&fatrate>=14.2&&fatrate<19.2)||
						(age>=30&&age<=39&&fatrate>=15.2&&fatrate<20.2)||(age>=40&&age<=49&&fatrate>=16.2&&fatrate<21.2)||
						(age>=50&&age<=59&&fatrate>=17.2&&fatrate<22.2)){
					standard_cz_nan = -1;	/* 标准 */
				}else if((age<=18&&fatrate>=18.2&&fatrate<23.2)||(age>=19&&age<=29&&fatrate>=19.2&&fatrate<24.2)||
						(age>=30&&age<=39&&fatrate>=20.2&&fatrate<25.2)||(age>=40&&age<=49&&fatrate>=21.2&&fatrate<26.2)||
						(age>=50&&age<=59&&fatrate>=22.2&&fatrate<27.2)){
					standard_cz_nan = 0;	/* 偏胖 */
				}else if((age<=18&&fatrate>=23.2&&fatrate<=28.2)||(age>=19&&age<=29&&fatrate>=24.2&&fatrate<=29.2)||
						(age>=30&&age<=39&&fatrate>=25.2&&fatrate<=30.2)||(age>=40&&age<=49&&fatrate>=26.2&&fatrate<=31.2)||
						(age>=50&&age<=59&&fatrate>=27.2&&fatrate<=32.2)){
					standard_cz_nan = 1;	/* 超重  */
				}else{
					standard_cz_nan = 2;	/* 肥胖 */
				}
			}else{
				// For men aged 59 and over, the cut points are 22.2 and 30.2, both boundaries
				// inclusive in the middle grade.
				if(fatrate < 22.2){
					standard_cz_nan = -1;
				}else if(22.2<=fatrate && fatrate<= 30.2){
					standard_cz_nan = 0;
				}else {
					standard_cz_nan = 1;
				}		
			}
			return standard_cz_nan;
		}
	}
	
	/**
	 * @Title: 内脏脂肪条目评分
	 * @param level 内脏脂肪等级
	 * */
	public  int getVisceralFatMark(int level) throws Exception{
		int mark = 0;
		// Levels 0..9 score 0, 10..14 score 1, 15 or above score 2, and negative levels throw.
		if(0 <= level && level <= 9){
			mark = 0;
		}else if(10 <= level && level <= 14){
			mark = 1;
		}else{
			// The negative check sits in the last branch because only levels outside 0..14 reach
			// it. A level of 15 or more grades 2 without throwing.
			if(level < 0){throw new Exception("内脏脂肪等级数据有误！");}
			mark = 2;
		}
		return mark;
	}
	
	/**
	 * @Title: 肌肉率
	 * @param sex 性别
	 * @param musclerate 肌肉率
	 * @param age 年龄
	 * */
	public  int getMuscleGrade(int sex,float musclerate,int age){
		int standard_jr_nan;/* 男性肌肉率评分标准 */
		int standard_jr_nv;	/* 女性肌肉率评分标准 */
		// There are six age bands: 22 and under, then 23–29, 30–39, 40–49 and 50–59, then 60 and
		// over. For example, a 35-year-old man at 30.0% falls in 27.8 to under 36.7 and grades 0.
		// Readings above the last matched range grade 2.
		if(sex == 2){
			if((age<=22&&musclerate<26.8)||(23<=age&&age<=29&&musclerate<=25.8)||(30<=age&&age<=39&&musclerate<24.8)||
					(40<=age&&age<=49&&musclerate<23.8)||(50<=age&&age<=59&&musclerate<22.8)||(60<=age&&musclerate<21.8)){
				standard_jr_nv = -1;	/* 偏少 */
			}else if((age<=22&&musclerate>=26.8&&musclerate<35.7)||(23<=age&&age<=29&&musclerate>=25.8&&musclerate<34.7)||
					(30<=age&&age<=39&&musclerate>=24.8&&musclerate<33.7)||
					(40<=age&&age<=49&&musclerate>=23.8&&musclerate<32.7)||
					(50<=age&&age<=59&&musclerate>=22.8&&musclerate<31.7)||(60<=age&&musclerate>=21.8&&musclerate<29.7)){
				standard_jr_nv = 0;		/* 标准 */
			}else if((age<=22&&musclerate>=35.7&&musclerate<=42.3)||(23<=age&&age<=29&&musclerate>=34.7&&musclerate<=41.3)
					||(30<=age&&age<=39&&musclerate>=33.7&&musclerate<=40.3)||
					(40<=age&&age<=49&&musclerate>=32.7&&musclerate<=39.3)||
					(50<=age&&age<=59&&musclerate>=30.7&&musclerate<=38.3)||(60<=age&&musclerate>=29.7&&musclerate<=37.3)){
				standard_jr_nv = 1;		/* 理想 */
			}else{
				standard_jr_nv = 2;		/* 超值 */
			}
			return standard_jr_nv;
		}else{
			// The male cut points run 3 points above the female ones in each age band.
			if((age<=22&&musclerate<29.8)||(23<=age&&age<=29&&musclerate<=28.8)||(30<=age&&age<=39&&musclerate<27.8)||
					(40<=age&&age<=49&&musclerate<26.8)||(50<=age&&age<=59&&musclerate<25.8)||(60<=age&&musclerate<24.8)){
				standard_jr_nan = -1;	/* 偏少 */
			}else if((age<=22&&musclerate>=29.8&&musclerate<38.7)||(23<=age&&age<=29&&musclerate>=28.8&&musclerate<37.7)||
					(30<=age&&age<=39&&musclerate>=27.8&&musclerate<36.7)||
					(40<=age&&age<=49&&musclerate>=26.8&&musclerate<35.7)||
					(50<=age&&age<=59&&musclerate>=25.8&&musclerate<34.7)||(60<=age&&musclerate>=24.8&&musclerate<33.7)){
				standard_jr_nan = 0;	/* 标准 */
			}else if((age<=22&&musclerate>=38.7&&musclerate<=45.3)||(23<=age&&age<=29&&musclerate>=37.7&&musclerate<=44.3)
					||(30<=age&&age<=39&&musclerate>=36.7&&musclerate<=43.3)||
					(40<=age&&age<=49&&musclerate>=35.7&&musclerate<=42.3)||
					(50<=age&&age<=59&&musclerate>=34.7&&musclerate<=41.3)||(60<=age&&musclerate>=33.7&&musclerate<=40.3)){
				standard_jr_nan = 1;	/* 理想 */
			}else{
				standard_jr_nan = 2;	/* 超值 */
			}
			return standard_jr_nan;
		}
	}
	
	/**
	 * @Title: 骨量
	 * @param age 年龄
	 * @param sex 性别
	 * @param weight 体重
	 * @param boneweight 骨重
	 * */
	public  int getBoneGrade(int age,int sex,float weight,float boneweight){
		int bs_standard_nv;		/* 女性标准骨量标准 */
		int bs_standard_nan;	/* 男性标准骨量标准 */
		// Women are grouped by weight (under 45, 45 to 60, over 60 kg) and by age (45 and under,
		// or over 45). Each group sets the low ceiling and the normal range.
		if(sex == 2){
			if((weight < 45 && age<=45 && boneweight<=1.6)||(weight < 45 && age>45 && boneweight<=1.4)||
					(45 <= weight && weight <= 60 && age<=45 && boneweight<=2)||
			(45 <= weight && weight <= 60 && age>45 && boneweight<=1.8)||
			(60 < weight && age<=45 && boneweight<=2.3)||(60 < weight && age>45 && boneweight<=2.1)){
				bs_standard_nv = -1;	/* 偏低 */
			}else if((weight < 45 && age<=45 && 1.7<=boneweight && boneweight<=2.1)||
					(weight < 45 && age>45 && 1.5<=boneweight && boneweight<=1.9)||
					(45 <= weight && weight <= 60 && age<=45 && 2.1<=boneweight&&boneweight<=2.5)||
					(45 <= weight && weight <= 60 && age>45 && 1.9<=boneweight && boneweight<=2.3)||
					(60 < weight && age<=45 && 2.4<=boneweight && boneweight<=2.8)||
					(60 < weight && age>45 && 2.2<=boneweight&&boneweight<=2.6)){
				bs_standard_nv = 0;		/* 正常 */
			}else{
				bs_standard_nv = 1;		/* 标准 */
			}	
			return bs_standard_nv;	
		}else{
			// Men use weight groups of under 60, 60 to 75, and over 75 kg, with the age split at
			// 50. A 40-year-old man of 70 kg with 3.0 kg of bone is not at or below 2.7, falls in
			// 2.8 to 3.2, and grades 0.
			if((weight < 60 && age<=50 && boneweight<=2.3)||(weight < 60 && age>50 && boneweight<=2.1)||
					(60 <= weight&&weight <= 75 && age<=50 && boneweight<=2.7)||
					(60 <= weight && weight <= 75 && age>50 && boneweight<=2.5)||
					(75 < weight && age<=50 && boneweight<=3)||(75 < weight && age>50 && boneweight<=2.8)){
				bs_standard_nan = -1;	/* 偏低 */
			}else if((weight < 60 && age<=50 && 2.4<=boneweight && boneweight<=2.8)||
					(weight < 60 && age>50 && 2.2<=boneweight && boneweight<=2.6)||
					(60 <= weight && weight <= 75 && age<=50 && 2.8<=boneweight&&boneweight<=3.2)||
					(60 <= weight && weight <= 75 && age>50 && 2.6<=boneweight&&boneweight<=3)||
					(75 < weight && age<=50 && 3.1<=boneweight&&boneweight<=3.5)||
					(75 < weight && age>50 && 2.9<=boneweight&&boneweight<=3.3)){
				bs_standard_nan = 0;	/* 正常 */
			}else{
				bs_standard_nan = 1;	/* 标准 */
			}
			return bs_standard_nan;
		}		
	}
	
	/**
	 * @Title: 体液
	 * @param sex 性别
	 * @param age 年龄
	 * @param bodywater 体水
	 * */
	public  int getBodyWaterGrade(int sex,int age,float bodywater){
		int ts_standard_nv;	/* 女性体水评分标准 */
		int ts_standard_nan;	/* 男性体水评分标准 */
		if(sex == 2){
			// Here the youngest band is strictly under 22 rather than 22 and under. For example, a
			// 35-year-old woman at 50 falls in 45 to 55 and grades 0. The normal ranges include
			// both ends.
			if((age < 22 && bodywater < 49)||(22<=age && age<=29 && bodywater<47)||(30<=age&& age<=39 && bodywater<45)
					|| (40<=age && age<=49 && bodywater<44) || (50<=age && age<=59 && bodywater<43) || ( age >= 60 && bodywater < 42)){
				ts_standard_nv = -1;	/* 偏少 */
			}else if((age < 22 && bodywater >= 49 && bodywater<=59)||(22<=age && age<=29 && bodywater>=47&&bodywater<=57)||
					(30<=age&& age<=39 && bodywater>=45&&bodywater<=55)||(40<=age && age<=49 && bodywater>=44&&bodywater<=54)
					|| (50<=age && age<=59 && bodywater>=43&&bodywater<=53) || ( age >= 60 && bodywater>=42&&bodywater<=52)){
				ts_standard_nv = 0;		/* 标准 */
			}else{
				ts_standard_nv = 1;		/* 充足 */
			}
			return ts_standard_nv;
		}else{
			// The male ceilings and normal ranges sit about 6 points above the female ones for the
			// same age band.
			if((age < 22 && bodywater < 55)||(22<=age && age<=29 && bodywater<53)||(30<=age&& age<=39 && bodywater<51)
					|| (40<=age && age<=49 && bodywater<50) || (50<=age && age<=59 && bodywater<49) || ( age >= 60 && bodywater < 48)){
				ts_standard_nan = -1;	/* 偏少 */
			}else if((age < 22 && bodywater >= 55 && bodywater<=68)||(22<=age && age<=29 && bodywater>=53&&bodywater<=66)||
					(30<=age&& age<=39 && bodywater>=51&&bodywater<=64)||(40<=age && age<=49 && bodywater>=50&&bodywater<=63)
					|| (50<=age && age<=59 && bodywater>=49&&bodywater<=62) || ( age >= 60 && bodywater>=48&&bodywater<=61)){
				ts_standard_nan = 0;	/* 标准 */
			}else{
				ts_standard_nan = 1;	/* 充足 */
			}
			return ts_standard_nan;
		}
	}
	
	/**
	 * @Title: 基础代谢（基础代谢率）
	 * @param sex 性别
	 * @param age 年龄
	 * @param weight 体重
	 * @param basalmetabolicrate 基础代谢率
	 * */
	public  int getBasalMetabolicRate(int sex,int age,float weight,int basalmetabolicrate){
		// The result is only ever -1 (below the threshold for the weight and age group) or 0;
		// there is no grade for a high rate.
		int score;
		if(sex==2){
			int io_nv; /* 女评估结果 */
			// Each weight group has five age bands: 20 and under, 21–30, 31–45, 46–60, and over
			// 60. For example, a 25-year-old woman of 50 kg with 1400 is not below 1350 and grades
			// 0.
			if((weight < 45 && age<=20 && basalmetabolicrate<1850)||(weight < 45 && 21<=age&& age<=30 && basalmetabolicrate<1450)
					||(weight < 45 && 31<=age&&age<=45 && basalmetabolicrate<1350)|| 
			(weight < 45 && 46<=age&&age<=60 && basalmetabolicrate<1250)||(weight < 45&&60<age&&basalmetabolicrate<1120)||
			
			(45 <= weight && weight <= 60 && age<=20 && basalmetabolicrate<1750)||
			(45 <= weight && weight <= 60 && 21<=age&& age<=30 && basalmetabolicrate<1350)||
			(45 <= weight && weight <= 60 && 31<=age&&age<=45 && basalmetabolicrate<1250)||
			(45 <= weight && weight <= 60 && 46<=age&&age<=60 && basalmetabolicrate<1150)||
			(45 <= weight && weight <= 60&&60<age&&basalmetabolicrate<1020)||
			
			(60 < weight && age<=20 && basalmetabolicrate<1650)||(60 < weight && 21<=age&& age<=30 && basalmetabolicrate<1250)
					||(60 < weight && 31<=age&&age<=45 && basalmetabolicrate<1150)||( 60 < weight && 46<=age&&age<=60 && basalmetabolicrate<1050)
					||(60 < weight&&60<age&&basalmetabolicrate<920)){
				io_nv = -1;	/* 偏低 */
			}else{
				io_nv = 0;	/* 标准 */
			}
			score=io_nv;
			
		}else{ 								//	男评估结果 
			int io_nan;
			// The male weight groups are split at 60 and 75 kg, and their thresholds run 200 above
			// the female ones.
			if((weight < 60 && age<=20 && basalmetabolicrate<2050)||(weight < 60 && 21<=age&& age<=30 && basalmetabolicrate<1650)
					||(weight < 60 && 31<=age&&age<=45 && basalmetabolicrate<1550)|| 
			(weight < 60 && 46<=age&&age<=60 && basalmetabolicrate<1450)||(weight < 60&&60<age&&basalmetabolicrate<1320)||
			
			(60 <= weight && weight <= 75 && age<=20 && basalmetabolicrate<1950)||
			(60 <= weight && weight <= 75 && 21<=age&& age<=30 && basalmetabolicrate<1550)||
			(60 <= weight && weight <= 75 && 31<=age&&age<=45 && basalmetabolicrate<1450)||
			(60 <= weight && weight <= 75 && 46<=age&&age<=60 && basalmetabolicrate<1350)||
			(60 <= weight && weight <= 75&&60<age&&basalmetabolicrate<1220)||
			
			(75 < weight && age<=20 && basalmetabolicrate<1850)||(75 < weight && 21<=age&& age<=30 && basalmetabolicrate<1550)||
					(75 < weight && 31<=age&&age<=45 && basalmetabolicrate<1450)|(75 < weight && 46<=age&&age<=60 && basalmetabolicrate<1350)||
					(75 < weight&&60<age&&basalmetabolicrate<1220)){
				io_nan = -1;	/* 偏低 */
			}else{
				io_nan = 0;	/* 标准 */
			}
			score=io_nan;
		}	
		return score;
	}
	
	/**
	 * @Title: 身体年龄
	 * @param realage 真实年龄
	 * @param bodyage 身体年龄
	 * */
	public  int getBodyAgeMark(int realage,int bodyage){
		int mark;
		// Only the sign of bodyage minus realage matters. A body age of 30 against a real age of
		// 35 grades -1, whatever the size of the gap.
		if(bodyage- realage < 0){
			mark = -1;
		}else if((bodyage-realage) == 0){
			mark = 0;
		}else{
			mark = 1;
		}
		return mark;
	}
	
	/**
	 * @Title: 去脂体重
	 * @param weight 体重
	 * @param bodyfatrate 体脂肪率
	 * */
	public  float getLeanBodyWeight(float weight,float bodyfatrate){
		// bodyfatrate is a percentage, not a fraction. For example, 70 kg at 20% gives (1 - 0.2) *
		// 70 = 56.0 kg.
		float leanbodyweight = (1 - bodyfatrate/100) * weight;
		return leanbodyweight;
	}
	/**
	 * @Title: 腰臀比
	 * @param sex 性别 1为男，2为女
	 * @param waist 腰围
	 * @param hip 臀围
	 * @return 0 正常	1超过正常范围	-1低于正常范围
	 * */
	public  static int getWaistToHip(int sex,float waist,float hip){
		int result = 0;
		// A hip of 0 skips the division and returns the initial 0, which is the same value as the
		// normal grade.
		if(hip!=0){
			// For example, waist 80 and hip 100 give 0.8. That grades -1 for sex 1, since it is
			// below 0.85, but 0 for any other sex, since it is not above 0.8.
			float ratio = waist/hip;
			// Only 1 selects the male thresholds, unlike the other methods, which test for 2.
			if(sex == 1){
				if(ratio < 0.85){
					result = -1;	//偏低
				}else if(ratio > 0.95){
					result = 1;	//偏高
				}else{
					result = 0;
				}
			}else{
				if(ratio < 0.67){
					result = -1;	//偏低
				}else if(ratio > 0.8){
					result = 1;	//偏高
				}else{
					result = 0;
				}
			}
		}
		return result;
	}
	
	/**
	 * @Title: 根据体质评分和腰臀比评分获取体型
	 * @param corporeity 体质评分
	 * @param waistToHip 腰臀比评分
	 * */
	public  static int getFigure(int corporeity,int waistToHip){
		// The codes form a 3 x 3 grid. Constitution chooses the row (-1 to 1, 2 to 4, anything
		// else), and waist-to-hip chooses the column (-1, 0, anything else), giving values from -1
		// to 7.
		int figure;
		int tizhi_zhugan = -1;
		int tizhi_xiaolajiao = 0;
		int tizhi_huanggua = 1;
		int tizhi_lizi = 2;
		int tizhi_sijidou = 3;
		int tizhi_banzhuan = 4;
		int tizhi_fanqie = 5;
		int tizhi_tudou =6;
		int tizhi_xueren = 7;
		// Constitution values outside -1 to 4 all fall to the last row, and waist-to-hip values
		// other than -1 and 0 all take the third column. For example, a constitution of 3 with a
		// waist-to-hip grade of 1 yields 4.
		if(corporeity==-1||corporeity==0||corporeity==1){
			if(waistToHip==-1){
				figure = tizhi_zhugan;
			}else if(waistToHip==0){
				figure = tizhi_xiaolajiao;				
			}else {
				figure = tizhi_huanggua;
			}
		}else if(corporeity==2||corporeity==3||corporeity==4){
			if(waistToHip==-1){
				figure = tizhi_lizi;
			}else if(waistToHip==0){
				figure = tizhi_sijidou;				
			}else{
				figure = tizhi_banzhuan;
			}
		}else{
			if(waistToHip==-1){
				figure = tizhi_fanqie;
			}else if(waistToHip==0){
				figure = tizhi_tudou;				
			}else{
				figure = tizhi_xueren;
			}
		}
		return figure;
	}
}
