/*
 * Client operation that opens an ERPDBC on the current session and runs one query, posting any
 * failure to the user in a message box.
 */
package com.branoro.rac.integration.erp;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.ui.common.RACUIUtil;
import com.teamcenter.rac.util.MessageBox;

/**
 * 传递结果自动返回的守护进程
 */
public class TransFeedbackDaemon extends AbstractAIFOperation {
    @Override
    public void executeOperation() throws Exception {
        ERPDBC dbc = new ERPDBC(RACUIUtil.getTCSession());

        try {
        dbc.executeQuery("");
        } catch (Exception e) {
            e.printStackTrace();
            MessageBox.post(e);
        }
    }

}
