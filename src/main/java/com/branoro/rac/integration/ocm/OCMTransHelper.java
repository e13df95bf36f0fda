/*
 * Non-interactive wrappers that each run one OCM transfer or confirmation on a task's root
 * workflow and turn the outcome into a string. Each method builds a DoTransOp or DoConfirmOp with
 * a fixed type and calls its doOp directly, with no dialogs and logging to standard output. It
 * returns null on success or the error message on failure.
 */
package com.branoro.rac.integration.ocm;

import com.teamcenter.rac.kernel.TCComponentTask;

/**
 * 
 * OCM传递帮助器
 * 
 */
public class OCMTransHelper {

    public String transferMAT(TCComponentTask task) {
        try {
            // The root task is passed, so the transfer state is read from and written to the
            // root's properties.
            DoTransOp op = new DoTransOp(task.getRoot(), "mat");
            op.doOp(System.out);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.getMessage();
            // A null exception message is replaced by a fixed fallback text, so a failure never
            // returns null and callers can treat null as success.
            if (err == null)
                err = "未知错误";
            return err;
        }
    }

    public String transferBOM(TCComponentTask task) {
        try {
            DoTransOp op = new DoTransOp(task.getRoot(), "bom");
            op.doOp(System.out);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.getMessage();
            if (err == null)
                err = "未知错误";
            return err;
        }
    }

    public String transferECM(TCComponentTask task) {
        try {
            DoTransOp op = new DoTransOp(task.getRoot(), "ecm");
            op.doOp(System.out);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.getMessage();
            if (err == null)
                err = "未知错误";
            return err;
        }
    }

    public String transferECO(TCComponentTask task) {
        try {
            DoTransOp op = new DoTransOp(task.getRoot(), "eco");
            op.doOp(System.out);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.getMessage();
            if (err == null)
                err = "未知错误";
            return err;
        }
    }

    public String transferOAC(TCComponentTask task) {
        try {
            DoTransOp op = new DoTransOp(task.getRoot(), "oac");
            op.doOp(System.out);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.getMessage();
            if (err == null)
                err = "未知错误";
            return err;
        }
    }

    public String confirmEC(TCComponentTask task) {
        try {
            // Confirmation goes through DoConfirmOp, which accepts only "oec" and, unlike
            // DoTransOp, has no accept-date check, so each call confirms again.
            DoConfirmOp op = new DoConfirmOp(task.getRoot(), "oec");
            op.doOp();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.getMessage();
            if (err == null)
                err = "未知错误";
            return err;
        }
    }
}
