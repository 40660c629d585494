/*
 * Directory under the app storage folder holding A/B test files.
 */
package com.cs.commerce.musicmaker.module.abtest;

import com.cs.commerce.musicmaker.AppConfig;

public class AbTestPaths {
	
	public static final String DIR = AppConfig.StoragePaths.appDir + "/abtest";

}
