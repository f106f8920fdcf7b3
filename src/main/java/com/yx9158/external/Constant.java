/*
 * Shared integer message codes; every value is distinct, so code switching on them can tell each
 * case apart.
 */
package com.yx9158.external;

import java.util.ArrayList;
import java.util.List;

public class Constant {
	
	public static final int initMessage = 0X102;
	
	public static final int loadingMessage = 0X10300;
	
	public static final int loadedMessage = 0X10400;
	
	public static final int errorMessage = 0X10500;
	
	public static final int filenotfind = 0X10600;
	
	public static final int messageFinish = 0X113;
	public static final int loadNewDeptMsg = 0x114;
	
	private static List<String> list = new ArrayList<String>();

}
