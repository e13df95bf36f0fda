/*
 * Compares a flag string with the two known codes; for null or any other value, both tests return
 * false.
 */
package com.branoro.rac.util;

/**
 * 零部件在组织中的采购标识
 */
public class PurchaseFlag {
	/** 虚拟件 */
	public static final String VIRTUAL_PART = "VP";
	/** 采购件：工厂忽略其研发BOM */
	public static final String PURCHASED_PART = "P";

	public static boolean isVP(String flag) {
		return VIRTUAL_PART.equals(flag);
	}

	public static boolean ignoreBOM(String flag) {
		return PURCHASED_PART.equals(flag);
	}
}
