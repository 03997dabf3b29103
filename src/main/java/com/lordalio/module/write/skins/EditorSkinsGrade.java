package com.lordalio.module.write.skins;

/**
 * The writer member grade each editor skin needs, named "SKIN" plus the skin code; 0 for the skins
 * every user has.
 */
public enum EditorSkinsGrade {

	SKIN01(0), SKIN02(0), SKIN03(0), SKIN04(0), SKIN05(0),
	SKINz1(1), SKINz2(1), SKINz3(3), SKINz4(3), SKINz5(5);

	private final int grade;

	EditorSkinsGrade(int grade) {
		this.grade = grade;
	}

	public int getGrade() {
		return grade;
	}
}
