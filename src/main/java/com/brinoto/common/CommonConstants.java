/*
 * Holds one shared string constant, so every use has the same spelling.
 */
package com.brinoto.common;

public class CommonConstants {
	
	public static final String SHOW_GDT_ADVERTISEMENT = "show_gdt_advertisement";

}
