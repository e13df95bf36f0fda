/*
 * Enumerates item types, each holding its OCM code from 0 to 3.
 */
package com.branoro.rac.integration;

/** OCM 类型
 * 0-未知、1-产品零部件、2-组件模块、3-简单零部件
 */
public enum MideaItemType {
	UNKNOWN(0),
	PRODUCT(1),
	ASSEMBLY(2),
	COMPONENT(3);

	public final int OCM_TYPE;

	MideaItemType(int ocmType) {
		this.OCM_TYPE = ocmType;
	}
}
