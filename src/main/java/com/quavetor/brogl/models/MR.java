/*
 * Static offset and length tables, indexed by texture number, for images inside the packed texture
 * resource.
 */
package com.quavetor.brogl.models;

public class MR {
	static public int[] startIndexList;
	static public int[] lengthList;
}
