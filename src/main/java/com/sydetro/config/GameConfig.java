/*
 * Static settings shared across the app and set through the JNI bridge: logging and test-network
 * flags, server URL, current screen id and three coordinate pairs.
 */
package com.sydetro.config;

public class GameConfig {

	public static boolean logEnabled = true;
	public static boolean testNetEnabled = false;
	public static String serverBaseUrl = "http://webserve.sinaapp.com:80/";
	public static int nowShowScreen = 0;
	
	public static int[] parseIdPos1 = new int[2];
	public static int[] parseIdPos2 = new int[2];
	public static int[] parseIdPos3 = new int[2];
}
