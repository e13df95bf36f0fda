/*
 * Immutable pair holding a BOM line's old and new state for one diff record.
 */
package com.branoro.rac.integration;

public class BOMEdit {
	public final BOMLineInfo oldLine;
	public final BOMLineInfo newLine;
	public BOMEdit(BOMLineInfo oldLine, BOMLineInfo newLine) {
		this.oldLine = oldLine;
		this.newLine = newLine;
	}
	
}
