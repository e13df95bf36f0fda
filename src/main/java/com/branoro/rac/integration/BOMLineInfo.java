/*
 * Turns the children of one BOM line into value objects keyed by the trimmed child part number,
 * merging quantities of repeated part numbers. propNames fixes both the batch prefetch and the
 * index order in which the constructor reads the values.
 */
package com.branoro.rac.integration;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentType;
import com.teamcenter.rac.kernel.TCException;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class BOMLineInfo {
	/**
	 * The constructor consumes these values by position, so the order here must match its reads.
	 */
	public static final String[] propNames = new String[]{"bl_sequence_no", "bl_item_item_id", "bl_quantity", 
				"M6_negative", "M6_note1", "M6_note2", "M6_note3", "M6_note4", "M6_location"};
	public static Map<String, BOMLineInfo> loadChildren(TCComponentBOMLine parent, Map<Integer, BOMLineInfo> seqMap) 
			throws TCException {
		AIFComponentContext[] ctxs = parent.getChildren();
		TCComponentBOMLine[] lines = new TCComponentBOMLine[ctxs.length];
		for(int i=0; i<lines.length; i++) 
			lines[i] = (TCComponentBOMLine)ctxs[i].getComponent(); 
		// Prefetches the listed properties for all children in one call before each line reads
		// them.
		TCComponentType.getPropertiesSet(lines, propNames);
		
		// 同件号的行合并数量
		Map<String, BOMLineInfo> pnMap = new HashMap<>(lines.length, 0.5f);	// load factor=0.5
		for(int i=0; i<lines.length; i++) {
			BOMLineInfo newLine = new BOMLineInfo(lines[i]);
			BOMLineInfo dupLine = pnMap.get(newLine.child_partnumber);
			// Example: P1 at seq 10 qty 2 and P1 at seq 20 qty 3 become one entry, P1@10*5.0;
			// seqMap holds only seq 10.
			if(dupLine != null) dupLine.accumulate(newLine);
			else {
				pnMap.put(newLine.child_partnumber, newLine);
				if(seqMap != null) seqMap.put(newLine.seq, newLine);
			}
		}
		return pnMap;
	}
	
	public final int seq;
	public final String child_partnumber;
	protected double qty;
	public final String note;
	public final String location;
	
	public BOMLineInfo(TCComponentBOMLine line) throws NumberFormatException, TCException
	{
		int vc = 0;
		
		String[] vals = line.getProperties(propNames);
		String seq_no = vals[vc++];
		// A non-integer sequence fails with the parent and the line named in the message.
		try { seq = Integer.parseInt(seq_no); }
		catch(Exception e) { throw new RuntimeException("“"+line.parent()+"”下BOM行“"+line+"”"+"查找编号异常“"+seq_no+"”", e); }
		
		String cpn = vals[vc++];
		int dashPos = cpn.lastIndexOf('-');
		// "A100-01" becomes "A100"; a leading dash is kept, because dashPos 0 is not stripped.
		if(dashPos > 0) cpn = cpn.substring(0, dashPos); // 去掉最后一个'-'及其后缀
		child_partnumber = cpn;
		
		String qtyStr = vals[vc++];
		// An empty quantity counts as 1.0, and "Y" or "是" below flips its sign.
		qty = qtyStr.length()>0? Double.parseDouble(qtyStr) : 1.0;
		String negQty = vals[vc++];		// M6_negative 是否负数量
		if("Y".equals(negQty) || "是".equals(negQty)) qty = -qty;
		
		StringBuilder note = new StringBuilder(512);
		// The four note fields are joined with no separator.
		for(int i=1; i<=4; i++) {
			note.append(vals[vc++]);
		}
		this.note = note.toString();
		
		location = vals[vc++];
	}
	
	public double getQty() { return this.qty; }
	
	public void accumulate(BOMLineInfo that) {
		assert(that.child_partnumber.equals(this.child_partnumber));
		// Adding through decimal strings avoids binary drift: 0.1 plus 0.2 gives 0.3, not
		// 0.30000000000000004.
		this.qty = new BigDecimal(String.valueOf(this.qty)).add(
				new BigDecimal(String.valueOf(that.qty))).doubleValue();
	}
	
	@Override
	public String toString() {
		return child_partnumber+"@"+seq+"*"+qty;
	}
}
