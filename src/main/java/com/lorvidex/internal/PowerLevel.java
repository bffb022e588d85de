/*
 * Maps three power levels, for imperial or other units, to a speed value, range and arrow
 * drawables, a text label and an angular width. getSizeValue derives the speed from index, and
 * getAngularWidth scales that speed. The drawable and label methods pick their results constant by
 * constant, so their numbers must be kept in step with getSizeValue by hand.
 */
package com.lorvidex.internal;

import com.lorvidex.smartball.views.PowerRangeView;

/**
 * index is 1, 2 or 3 and drives the speed limit and arrow angle.
 */
public enum PowerLevel {
	Small(1), Medium(2), Large(3);
	
	public int index;
	
	private PowerLevel(int index) {
		this.index = index;
	}
	
	/**
	 * Imperial gives 5, 10 and 15; other units add 5, so Large gives 3 * 5 + 5 = 20.
	 */
	public int getSizeValue(MeasureUnit measureUnit) {
		return measureUnit == MeasureUnit.IMPERIAL 
			? index * 5 
			: (index * 5) + 5;
	}
	
	/**
	 * Each of the three constants has a branch, so 0 is returned only if a constant is added
	 * without one.
	 */
	public int getSelectedRangeDrawable(MeasureUnit measureUnit) {
		if (measureUnit == MeasureUnit.IMPERIAL) {
			if (this == Large) {
				return ChallengeDrawables.challenges_mph_15_arrow;
			} else if (this == Medium) {
				return ChallengeDrawables.challenges_mph_10_arrow;
			} else if (this == Small) {
				return ChallengeDrawables.challenges_mph_5_arrow;
			}
		} else {
			if (this == Large) {
				return ChallengeDrawables.challenges_km_20_arrow;	
			} else if (this == Medium) {
				return ChallengeDrawables.challenges_km_15_arrow;
			} else if (this == Small) {
				return ChallengeDrawables.challenges_km_10_arrow;
			}
		}
		return 0;
	}
	
	public int getRangeDrawable(MeasureUnit measureUnit) {
		if (measureUnit == MeasureUnit.IMPERIAL) {
			if (this == Large) {
				return ChallengeDrawables.challenges_mph_15;
			} else if (this == Medium) {
				return ChallengeDrawables.challenges_mph_10;
			} else if (this == Small) {
				return ChallengeDrawables.challenges_mph_5;
			}
		} else {
			if (this == Large) {
				return ChallengeDrawables.challenges_km_20;	
			} else if (this == Medium) {
				return ChallengeDrawables.challenges_km_15;
			} else if (this == Small) {
				return ChallengeDrawables.challenges_km_10;
			}
		}
		return 0;
	}
	
	/**
	 * The numbers in these labels must stay equal to getSizeValue. A constant without a branch
	 * returns null.
	 */
	public String getLabel(MeasureUnit measureUnit) {
		if (measureUnit == MeasureUnit.IMPERIAL) {
			if (this == Large) {
				return "15 " + PowerRangeView.getMphLabel();
			} else if (this == Medium) {
				return "10 " + PowerRangeView.getMphLabel();
			} else if (this == Small) {
				return "5 " + PowerRangeView.getMphLabel();
			}
		} else {
			if (this == Large) {
				return "20 " + PowerRangeView.getKphLabel();	
			} else if (this == Medium) {
				return "15 " + PowerRangeView.getKphLabel();
			} else if (this == Small) {
				return "10 " + PowerRangeView.getKphLabel();
			}
		}
		return null;
	}
	
	/**
	 * Float division keeps the fraction: Large in other units gives 20 * 90 / 70 ≈ 25.71 degrees.
	 */
	public float getAngularWidth(MeasureUnit measureUnit) {
		// Maps speed so that 40 (imperial) or 70 (other) equals 90 degrees: imperial Medium gives 22.5.
		return measureUnit == MeasureUnit.IMPERIAL ? getSizeValue(measureUnit) * 90f / 40 : getSizeValue(measureUnit) * 90f / 70;
	}
}
