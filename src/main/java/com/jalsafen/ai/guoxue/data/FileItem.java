/*
 * Serializable file-list entry whose type field is compared against the BACK, FOLDER and IMAGE
 * values.
 */
package com.jalsafen.ai.guoxue.data;

import java.io.Serializable;

public class FileItem implements Serializable {
	private static final long serialVersionUID = 412906395090807267L;
	public static int BACK = 0;
	public static int FOLDER = 1; 
	public static int IMAGE = 2;

	public String name;
	public String path;
	public int type;
}
