/*
 * Holds one child-level BOM difference between old and new structure, with helpers cutting a child
 * id to its part number.
 */
package com.branoro.rac.integration;

import com.teamcenter.rac.kernel.TCException;

public class SyncEdit {
	public final int seq;                          ///< 子项在 PLM 的顺序号
	public final String newChild, oldChild;        ///< 子项在新构型和原构型的版号
	public final double newQty, oldQty;            ///< 子项在新构型和原构型的数量
	public final String newNote, oldNote;          ///< 子项在新构型和原构型的备注
	public final String newLocation, oldLocation;  ///< 子项在新构型和原构型的位置标识

	/**
	 * Returns the text before the first '-', e.g. "A100-02" gives "A100"; with no '-' or one at
	 * index 0 the whole id comes back.
	 */
	public static String getPartNumber(String item_id) throws TCException {
		int pos = item_id.indexOf('-');
		if (pos>0)
			return item_id.substring(0, pos);
		return item_id;
	}

	/** 给定子项在新构型和老构型的编辑情况 */
	public SyncEdit(int seq, String newChild, String oldChild, double newQty, double oldQty, String newNote, String oldNote, String newLocation, String oldLocation)
		throws TCException
	{
		this.seq = seq;
		this.newChild = newChild;
		this.oldChild = oldChild;
		this.newQty = newQty;
		this.oldQty = oldQty;
		this.newNote = newNote;
		this.oldNote = oldNote;
		this.newLocation = newLocation;
		this.oldLocation = oldLocation;
	}

	/**
	 * A null child makes indexOf throw NullPointerException.
	 */
	public String getNewChildPartnumber() throws TCException { return getPartNumber(newChild); }
	public String getOldChildPartnumber() throws TCException { return getPartNumber(oldChild); }
}
