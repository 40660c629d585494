package com.cs.commerce.musicmaker.module.abtest;

/**
 * The A/B test groups. A test user is drawn by weight (olds) among those valid in the current
 * TestTime window; the default users are taken when no test user could be drawn.
 */
public enum TestUser {

	// 新用户默认组
	USER_DEFAULT_NEW("000", false, true, true, 0, false, false, false),
	// 老用户默认组
	USER_DEFAULT_OLD("001", false, false, true, 0, false, false, false),
	// 新用户对照组
	USER_NORMAL("002", true, true, false, 3, true, true, true),
	// 新用户铃声分类组（精选页分类标签）
	USER_RING("003", true, true, false, 1, true, true, true);

	private final String value;
	private final boolean testUser;
	private final boolean newUser;
	private final boolean defaultUser;
	private final int olds;
	private final boolean firstTimeValid;
	private final boolean secondTimeValid;
	private final boolean thirdTimeValid;

	TestUser(String value, boolean testUser, boolean newUser, boolean defaultUser, int olds,
			boolean firstTimeValid, boolean secondTimeValid, boolean thirdTimeValid) {
		this.value = value;
		this.testUser = testUser;
		this.newUser = newUser;
		this.defaultUser = defaultUser;
		this.olds = olds;
		this.firstTimeValid = firstTimeValid;
		this.secondTimeValid = secondTimeValid;
		this.thirdTimeValid = thirdTimeValid;
	}

	public String getValue() {
		return value;
	}

	public boolean isTestUser() {
		return testUser;
	}

	public boolean isNewUser() {
		return newUser;
	}

	public boolean isDefaultUser() {
		return defaultUser;
	}

	/**
	 * Weight of this user in the draw.
	 */
	public int getOlds() {
		return olds;
	}

	public boolean isFirstTimeValid() {
		return firstTimeValid;
	}

	public boolean isSecondTimeValid() {
		return secondTimeValid;
	}

	public boolean isThirdTimeValid() {
		return thirdTimeValid;
	}
}
