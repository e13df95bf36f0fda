/*
 * Collects standard-cost values for one target organization from the evaluation forms attached to
 * a workflow task. The constructor reads the organization tag from the root task; when that tag is
 * null or empty it uses getParentJob to find the process's parent job and reads the tag from that
 * job's root task. Each M6_EvaluationForm target holds two index-aligned arrays, part revisions
 * and current evaluation prices. Each pair with a non-zero, non-NaN price becomes a CostInfo
 * stored under its part number, and getInfos returns them.
 */
package com.branoro.rac.integration;

import com.branoro.rac.util.OrgDef;
import com.branoro.rac.util.OrgMapper;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentProcess;
import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.kernel.TCException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 从选定流程对象中查找“M6_EvaluationForm”表单，找出该表单记录的需要传递成本的零件清单、及对应的当前评估价，放入集合备用。
 * 
 * 当前流程未设置组织时，从父流程中寻找组织参数来源。
 * 
 */
public class TransInfoCost {
	//获得父流程
	  public TCComponentProcess getParentJob(TCComponentProcess process) throws TCException {
	        
	        // Returns the first object referencing the process whose type is EPMJob or Job, or
	        // null when none matches.
	        TCComponentProcess parentProcess = null;
	        AIFComponentContext[] referencers = process.whereReferenced();
	        for(AIFComponentContext ref:referencers){
	        	// Prints the type of every referencer inspected before a match.
	        	System.out.println("ref.getComponent().getType() = " + ref.getComponent().getType());
	        	if("EPMJob".equals(ref.getComponent().getType()) || "Job".equals(ref.getComponent().getType())){
	        		parentProcess = (TCComponentProcess)ref.getComponent();
	        		break;
	        	}
	        }
	    	
	      
	        return parentProcess;	
	   } 
	
    // 目标组织
    private OrgDef org = null;

    // 集合需要传递的成本信息，以物料编码为键
    private Map<String, CostInfo> costs = new HashMap<String, CostInfo>();

    public TransInfoCost(TCComponentTask task) throws Exception {
        TCComponentTask root = task.getRoot();

        // 获得流程指定的目标组织，未设置时报错
        // 注：即使属性不存在也不在此处出错，统一在下面判断
        try {
            // Any failure in the outer block is printed, and org stays null for the check below.
            String orgTag = root.getTCProperty("m6_current_org").getStringValue();

            // 在当前task流程中找不到，就从父流程中找
            if (orgTag == null || "".equals(orgTag)) {
            	// Errors in the parent lookup are printed and leave orgTag as read, so the mapper
            	// lookup below decides whether an organization is found.
            	try {
                    TCComponentProcess parentJob = getParentJob(root.getProcess());
                    TCComponentTask parentRoot = parentJob.getRootTask();
                    orgTag = parentRoot.getTCProperty("m6_current_org").getStringValue();
            	}
            	catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            org = OrgMapper.instance().getByOrgTag(orgTag);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Construction stops with a TCException when no organization was resolved by either route.
        if (org == null)
            throw new TCException("\u6d41\u7a0b\u672a\u8bbe\u7f6e\u76ee\u6807\u7ec4\u7ec7\uff01");

        // 遍历所有目标对象，收集评估表单中的成本
        TCComponent[] targets = task.getRelatedComponents("root_target_attachments");
        for (TCComponent target : targets) {
            // Only evaluation forms are read; other attachments are ignored.
            if (target.isTypeOf("M6_EvaluationForm")) {
            	TCComponentForm evf = (TCComponentForm)target;
                TCComponent[] revs = evf.getFormTCProperty("m6_partnumber").getReferenceValueArray();//物料
                // Entry i of this array is the price for revs[i].
                double[] costArray = evf.getFormTCProperty("m6_cur_evaluation").getDoubleValueArray();//当前评估价（标准成本）
                // Lengths are compared only when the JVM runs with assertions enabled.
                assert revs.length == costArray.length : "array length mismatch!";//数组长度不匹配
                for (int i = 0; i < revs.length; ++i) {
                	double cost = costArray[i];
                	// 跳过为零或无效的成本
                	if(cost==0.0||Double.isNaN(cost)){
                		continue;
                	}
                	
                    CostInfo ci = new CostInfo(org, (TCComponentItemRevision) revs[i], cost);
                  
                    // A part number met twice across all forms of the task throws, but a repeat
                    // whose price was skipped above is never checked.
                    if (costs.containsKey(ci.partnumber))
                        throw new TCException("\u540c\u4e00\u96f6\u90e8\u4ef6\u201c" + ci.partnumber + "\u201d\u51fa\u73b0\u591a\u6b21\uff01");

                    costs.put(ci.partnumber, ci);
                }
            }
        }

    }

    // 返回所有需要传递的成本信息
    public Collection<CostInfo> getInfos() {
        // Returns the map's values view, in no particular order.
        return costs.values();
    }
}
