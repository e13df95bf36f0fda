package com.branoro.rac.integration;

/**
 * Transfer states of a record. NONE marks one never transferred.
 */
public enum TransferStatus {
	/**
	 * 未传递
	 */
	NONE,
	/**
	 * 新建
	 */
	NEW,
	/**
	 * 接受
	 */
	ACCEPTED,
	/**
	 * 退回
	 */
	REJECTED,
	/**
	 * 成功
	 */
	SUCCESS,
	/**
	 * 失败
	 */
	FAIL
}
