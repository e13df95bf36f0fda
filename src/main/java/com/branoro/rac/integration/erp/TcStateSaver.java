package com.branoro.rac.integration.erp;

import com.branoro.rac.util.OrgDef;
import com.teamcenter.rac.kernel.TCComponent;

import java.util.Date;

/**
 * 当传递不同的PLM主数据时，需要把PLM主数据的传递状态持久化保存。
 * 这些数据可以分别保存到不同的地方。保存的目的地通过不同的实现该接口的类来实现。
 */
public interface TcStateSaver {
    /**
     * 传递发起时保存状态。
     * 
     * @param batchID 传递请求的批号
     * @param org 传递请求的事业组织
     * @param obj 传递的PLM主数据对象，或其ICO。由不同的接口决定。
     * @param startDate 传递发起的时间
     * @throws Exception
     */
    void transferStarted(int batchID, OrgDef org, TCComponent obj, Date startDate) throws Exception;

    /**
     * 传递被ERP接受时保存状态。
     * 
     * @param batchID 传递请求的批号
     * @param org 传递请求的事业组织
     * @param obj 传递的PLM主数据对象，或其ICO。由不同的接口决定。
     * @param acceptDate ERP接受传递的时间
     * @throws Exception
     */
    void transferAccepted(int batchID, OrgDef org, TCComponent obj, Date acceptDate) throws Exception;

    /**
     * 传递被ERP处理完成后保存状态。
     * 
     * @param batchID 传递请求的批号
     * @param org 传递请求的事业组织
     * @param obj 传递的PLM主数据对象，或其ICO。由不同的接口决定。
     * @param finishDate ERP结束传递的时间
     * @throws Exception
     */
    void transferFinished(int batchID, OrgDef org, TCComponent obj, Date finishDate) throws Exception;

    /**
     * 清除传递请求时，清除这个目的地保存的传递状态，以便能重新发送数据。
     * 
     * @param batchID 传递请求的批号
     * @param obj 传递的PLM主数据对象，或其ICO。由不同的接口决定。
     * @param org 传递请求的事业组织
     * @throws Exception
     */
    void transferCleaned(int batchID, TCComponent obj, OrgDef org) throws Exception;
}
