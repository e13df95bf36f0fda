/*
 * Builds a per-organization snapshot of a part revision from one classification object (ICO). The
 * constructor resolves the org from the ICO, then walks the ICO's property descriptors and values
 * together to pick up source org, active state, purchase flag with its template IDs, and the
 * upstream ERP batch and times. setOldRev attaches the same org's record from an older revision,
 * which isChanged and the template getters then compare against. withoutTransRecord gives a copy
 * without transfer data or history, and ignoreBOM and isVP evaluate the purchase flag once and
 * cache it.
 */
package com.branoro.rac.integration;

import com.branoro.rac.util.OrgDef;
import com.branoro.rac.util.OrgMapper;
import com.branoro.rac.util.PurchaseFlag;
import com.teamcenter.rac.kernel.TCComponentICO;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.ics.ICSFormat;
import com.teamcenter.rac.kernel.ics.ICSKeyLov;
import com.teamcenter.rac.kernel.ics.ICSProperty;
import com.teamcenter.rac.kernel.ics.ICSPropertyDescription;

import java.util.Date;

import tc8.common.Adaptor;

/** 带有组织分类信息的零部件的版本
 * 本质就是零部件的版本及其在一个组织中的 ICO
 */
public class MatOrgInfo {

	/** 适配器，用于从 MatOrgInfo 映射到 MatOrgInfo.org */
	public static Adaptor<MatOrgInfo, OrgDef> toOrgDef = new Adaptor<MatOrgInfo, OrgDef>(){
		@Override public OrgDef adapt(MatOrgInfo src){
			return src.org;
		}
	};

	public final MatInfo item;               ///< 零部件在 PLM 中的信息快照
	public final String gid;                 ///< ERP 中的组织ID和部件号的拼接
	public final TCComponentICO ico;         ///< 与该组织关联的 ICO
	public final OrgDef fromOrg;             ///< 源组织
	public final OrgDef org;                 ///< 相关组织
	/**
	 * 'Y' by default, set to 'N' only when the active-state property holds "2".
	 */
	public final char active;                ///< 是否有效
	public final String purchaseFlag;        ///< 采购标识
	/**
	 * The part of the purchase-flag raw value before '/', or 0 when empty; getTemplateID may
	 * report 0 instead.
	 */
	protected final int templateID;          ///< 采购模板ID
	protected final int parentTemplateID;    ///< 父采购模板ID

	/// 复制构造函数，不复制传递记录和历史状态
	private MatOrgInfo(MatOrgInfo before) {
		// Only the final fields are copied, so batchID, the dates, oldInfo and the cached flags
		// keep their initial 0 or null.
		item = before.item;
		gid = before.gid;
		ico = before.ico;
		fromOrg = before.fromOrg;
		org = before.org;
		active = before.active;
		purchaseFlag = before.purchaseFlag;
		templateID = before.templateID;
		parentTemplateID = before.parentTemplateID;
	}

	/** 从零部件在某个组织的 ICO 构造 MatOrgInfo
	 * @param ico
	 * @throws Exception ico 属性有问题则抛出异常
	 */
	public MatOrgInfo(TCComponentICO ico) throws Exception{
		// The ICO's classified object must be an item revision, or the cast throws
		// ClassCastException.
		this(new MatInfo((TCComponentItemRevision)ICSHelper.getClassifiedObject(ico)), ico);
	}
	/** 从零部件在某个组织的 ICO 构造 MatOrgInfo
	 * @param item
	 * @param ico
	 * @throws Exception ico 属性有问题则抛出异常
	 */
	public MatOrgInfo(MatInfo item, TCComponentICO ico) throws Exception {
		this.item = item;
		this.ico = ico;
		// The org is resolved first because gid and the error message use it; an ICO that maps to
		// no org is rejected.
		this.org = OrgMapper.instance(ico.getSession()).getByICO(ico);
		if (this.org == null)
			throw new TCException("“" + item + "”的 ICO “" + ico + "” 并非组织分类记录！");

		// ERP 中的组织ID和部件号的拼接
		this.gid = (this.org.orgID + 47) + item.partnumber;

		// 初始化组织分类属性及其缺省值
		OrgDef fromOrg = null;
		char active = 'Y';
		String purchFlag = "", templateID = "", parentTemplateID = "";
		// 循环处理 ICO 的属性
		ICSPropertyDescription[] propDescs = ico.getICSPropertyDescriptors();
		ICSProperty        [  ] props      = ico.getICSProperties(true);
		// Descriptors and values are read as parallel arrays by the same index j; property names
		// not matched below are ignored.
		for (int j = 0, length = props.length; j < length; ++j) {
			String pName = propDescs[j].getName();
			String pValue = props[j].getValue();
			
			if ("源组织".equals(pName)) {                    // 该 ICO 源自那个组织
				// Stays null if the class id maps to no org, which makes getFromOrgID return 0.
				fromOrg = OrgMapper.instance().getByClassId(pValue);
			}
			else if ("采购标识".equals(pName)) {              // 零部件在该组织的采购标识
				// The raw value keeps the template IDs and purchFlag takes the LOV display text.
				// E.g. value "12/3" shown as "12/3 VP x" gives purchFlag "VP", templateID 12 and
				// parentTemplateID 3; a display equal to the value gives no flag.
				templateID = pValue;
				ICSFormat format = propDescs[j].getFormat();
				ICSKeyLov lov = format.getKeyLov();
				if (lov != null)
					purchFlag = lov.getDisplayValue(templateID);
				if (purchFlag != null) {
					if (purchFlag.startsWith(pValue))
						purchFlag = purchFlag.substring(Math.min(pValue.length()+1, purchFlag.length()));
					int spcPos = purchFlag.indexOf(' ');
					if (spcPos > 0)
						purchFlag = purchFlag.substring(0, spcPos);
				}
				else
					purchFlag = "";
				  
				// Splits only at a '/' after index 0: "12" gives template 12 and an empty parent
				// that later becomes 0, while "/3" stays unsplit and fails in parseInt.
				int sepPos = templateID.indexOf('/');
				if (sepPos > 0) {
					parentTemplateID = templateID.substring(sepPos+1);
					templateID = templateID.substring(0, sepPos);
				}
			}
			else if ("活动状态".equals(pName)) {              // 零部件在该组织是否处于激活状态
				if ("2".equals(pValue))
					active = 'N';
				else if ("1".equals(pValue))
					active = 'Y';
				// 其他值暂时都不识别
			}
			// 记录上游ERP集成脚本的传递信息
			else if ("传递ERP批号".equals(pName)) {
				// These fields are declared further down, but Java runs field initializers before
				// the constructor body, so values set here are kept.
				if (pValue!=null && pValue.length()>0)
					batchID = Integer.parseInt(pValue);
			}
			else if ("传递ERP开始时间".equals(pName)) {
				if (pValue!=null && pValue.length()>0)
					requestDate = ICSHelper.icsDate0Fromat.parse(pValue);
			}
			else if ("传递ERP接受时间".equals(pName)) {
				if (pValue!=null && pValue.length()>0)
					acceptDate = ICSHelper.icsDate0Fromat.parse(pValue);
			}
			else if ("传递ERP结束时间".equals(pName)) {
				if (pValue!=null && pValue.length()>0)
					finishDate = ICSHelper.icsDate0Fromat.parse(pValue);
			}
		}

		this.fromOrg = fromOrg;
		this.active = active;
		this.purchaseFlag = purchFlag;
		try {
			// Empty text becomes 0; non-numeric text raises a TCException naming the part, org and
			// the raw template IDs.
			this.templateID = (templateID==null||templateID.length()<1)? 0 : Integer.parseInt(templateID);
			this.parentTemplateID = (parentTemplateID==null||parentTemplateID.length()<1)? 0 : Integer.parseInt(parentTemplateID);
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
			throw new TCException("零部件“"+item.rev+"”在组织“"+org+"”的采购标识“"+templateID+"/"+parentTemplateID+"”异常，请检查数据！");
		}
	}
	/** 源组织ID */
	public int getFromOrgID() {
		if (this.fromOrg == null)
			return 0;
		return this.fromOrg.orgID;
	}

	/** 零部件在该组织的名称 */
	public String getDescription() {
		String desc = item.desc;
		// An inactive record is shown with the "(废弃)" prefix before the part description.
		if (active == 'N')
			return "(废弃)" + desc;
		return desc;
	}
	/** 零部件在该组织的启用标识，固定为 Y */
	public String getEnabled(){
		return "Y";
	}
	/** 当前零部件在该组织的采购标识 */
	public int getTemplateID() {
		// With an old record attached, a template ID that differs from it is reported as 0;
		// without history or when equal, the stored value is returned.
		if (oldInfo!=null && oldInfo.templateID!=templateID)
			return 0;
		return templateID;
	}
	/** 父公用件在该组织的采购标识 */
	public int getParentTemplateID() {
		if (oldInfo!=null && oldInfo.parentTemplateID!=parentTemplateID)
			return 0;
		return parentTemplateID;
	}
	/** 按采购标识判断该零部件在 BOM 中是否应被忽略 */
	private Boolean ignoreBOM = null;
	public boolean ignoreBOM() throws Exception{
		// Caching in a Boolean means PurchaseFlag is asked at most once per instance; if it
		// throws, the cache stays null and the next call retries.
		if (ignoreBOM!=null)
			return ignoreBOM;
		else
			return ignoreBOM = PurchaseFlag.ignoreBOM(purchaseFlag);
	}

	// 当前零部件的上游ERP传递信息
	private int batchID = 0;              ///<ERP处理批号
	private Date requestDate = null;      ///<ERP开始处理时间
	private Date acceptDate = null;       ///<ERP接受时间
	private Date finishDate = null;       ///<ERP结束处理时间

	/** 按采购标识判断是否为 VP */
	private Boolean isVP = null;
	public boolean isVP() throws Exception {
		if (isVP!=null)
			return isVP;
		else
			return isVP = PurchaseFlag.isVP(purchaseFlag);
	}

	/// 零部件的历史物料信息
	private MatOrgInfo oldInfo = null;
	/// 设置本条构型记录的历史状态
	public void setOldRev(TCComponentItemRevision oldRev) throws Exception {
		// item.setOldRev must run first so that item.getOldInfo returns the old snapshot used to
		// build the old record.
		item.setOldRev(oldRev);
		final MatInfo oldItem = item.getOldInfo();

		// Uses the first classification object of the old revision whose org ID matches; if none
		// matches, oldInfo is left as it was.
		for (TCComponentICO ico: oldRev.getClassificationObjects()) {
			if (OrgMapper.getOrgId(ico) == org.orgID) {
				oldInfo = new MatOrgInfo(oldItem, ico);
				break;
			}
		}
	}

	/** 获取零部件信息的历史状态 */
	public MatOrgInfo getOldInfo() { return oldInfo; }

	/** 与历史状态相比，当前物料在相关组织的信息是否发生了变化
	 */
	public boolean isChanged() {
		// 如果没有设置历史状态，或者历史记录中没有该零部件，则存在数据变化
		if (oldInfo==null)
			return true;

		// 零部件名称是否改变
		if (MatInfo.isDiff(item.desc, oldInfo.item.desc))
			return true;
		// 零部件在组织的活动状态、采购标识是否改变
		if (active != oldInfo.active)
			return true;
		// Template IDs are not compared here, only description, active state and purchase flag.
		if (MatInfo.isDiff(purchaseFlag, oldInfo.purchaseFlag))
			return true;
		return false;
	}
	/** 当前零部件信息传递给 ERP 的批号 */
	public int getBatchID() {
		return batchID;
	}
	/** 当前零部件信息在传递给 ERP 上次请求时间 */
	public Date getRequestDate() {
		return requestDate;
	}
	/** 当前零部件信息在传递给 ERP 上次 ERP 接受时间 */
	public Date getAcceptDate() {
		return acceptDate;
	}
	/** 当前零部件信息在传递给 ERP 上次结束时间 */
	public Date getFinishDate() {
		return finishDate;
	}

	/** 返回不含传递记录和历史状态的副本 */
	public MatOrgInfo withoutTransRecord() {
		return new MatOrgInfo(this);
	}

	/// 信息输出
	@Override
	public String toString() {
		// Part number and org ID joined by '@', e.g. part "A100" in org 5 gives "A100@5".
		return item.partnumber + "@" + org.orgID;
	}
}
