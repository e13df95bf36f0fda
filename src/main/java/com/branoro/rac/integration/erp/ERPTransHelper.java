/*
 * Runs the PLM-to-ERP interface operations for a workflow task's root object, one method per
 * interface and step, keyed by the strings "mat", "bom", "eco", "oac", "vdq" and "cost". Transfer
 * methods run DoTransOp, check methods run CheckTransStatusOp.checkAccepted, prerequisite methods
 * return CheckPrereqOp's result, and clean methods run CleanTransOp. Each method catches any
 * Exception, prints it, and returns its message, or 未知错误 when the message is null. Apart from the
 * prerequisite checks, null means success. The class holds no state, so its methods can be called
 * in any order without affecting each other.
 */
package com.branoro.rac.integration.erp;

import com.teamcenter.rac.kernel.TCComponentTask;

/**
 * 将PLM的产品研发基础信息传递到ERP系统。
 */
public class ERPTransHelper {

    /**
     * 物料信息接口PDM=》ERP
     */
    public String transferMAT(TCComponentTask task) {
        try {
            // The string key selects the interface that DoTransOp handles; checkMAT and cleanMAT
            // use the same "mat" key for this interface.
            DoTransOp op = new DoTransOp(task.getRoot(), "mat");
            // Progress output goes to standard output; success depends only on doOp returning
            // without throwing.
            op.doOp(System.out);
            // Null is the success signal, so callers must treat any non-null return as error text.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.getMessage();
            // An exception may carry a null message; substituting a fixed text keeps the rule that
            // only success returns null.
            if (err == null) {
                err = "未知错误";
            }
            return err;
        }
    }

    /**
     * 检查物料BOM结构接口PDM=》ERP的前提条件
     */
    public String checkPrereqBOM(TCComponentTask task) {
        try {
            CheckPrereqOp op = new CheckPrereqOp(task.getRoot(), "bom");
            // The result of checkPrerequisites is returned as it is, so what null means here is
            // decided by CheckPrereqOp; an exception still yields its message. In this class only
            // the BOM and ECO interfaces have a prerequisite check.
            return op.checkPrerequisites();
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.getMessage();
            if (err == null) {
                err = "未知错误";
            }
            return err;
        }
    }

    /**
     * 物料BOM结构接口PDM=》ERP
     */
    public String transferBOM(TCComponentTask task) {
        try {
            DoTransOp op = new DoTransOp(task.getRoot(), "bom");
            op.doOp(System.out);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.getMessage();
            if (err == null) {
                err = "未知错误";
            }
            return err;
        }
    }

    /**
     * 检查工程变更接口PDM=》ERP的前提条件
     */
    public String checkPrereqECO(TCComponentTask task) {
        try {
            CheckPrereqOp op = new CheckPrereqOp(task.getRoot(), "eco");
            return op.checkPrerequisites();
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.getMessage();
            if (err == null) {
                err = "未知错误";
            }
            return err;
        }
    }

    /**
     * 工程变更接口PDM=》ERP
     */
    public String transferECO(TCComponentTask task) {
        try {
            DoTransOp op = new DoTransOp(task.getRoot(), "eco");
            op.doOp(System.out);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.getMessage();
            if (err == null) {
                err = "未知错误";
            }
            return err;
        }
    }

    /**
     * OAC接口PDM=》ERP
     */
    public String transferOAC(TCComponentTask task) {
        try {
            // OAC follows the same transfer pattern, but has no prerequisite check here.
            DoTransOp op = new DoTransOp(task.getRoot(), "oac");
            op.doOp(System.out);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.getMessage();
            if (err == null) {
                err = "未知错误";
            }
            return err;
        }
    }

    /**
     * VDQ接口PDM=》ERP
     */
    public String transferVDQ(TCComponentTask task) {
        try {
            // VDQ is handled like OAC: a transfer, a check and a clean method, with no
            // prerequisite check.
            DoTransOp op = new DoTransOp(task.getRoot(), "vdq");
            op.doOp(System.out);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.getMessage();
            if (err == null) {
                err = "未知错误";
            }
            return err;
        }
    }

    /**
     * 检查物料信息接口PDM=》ERP 传递结果
     */
    public String checkMAT(TCComponentTask task) {
        try {
            CheckTransStatusOp op = new CheckTransStatusOp(task.getRoot(), "mat");
            // checkAccepted returns nothing, so acceptance is reported only by the absence of an
            // exception; if it throws, the exception's message becomes the result.
            op.checkAccepted();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.getMessage();
            if (err == null) {
                err = "未知错误";
            }
            return err;
        }
    }

    /**
     * 检查物料BOM结构接口PDM=》ERP 传递结果
     */
    public String checkBOM(TCComponentTask task) {
        try {
            CheckTransStatusOp op = new CheckTransStatusOp(task.getRoot(), "bom");
            op.checkAccepted();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.getMessage();
            if (err == null) {
                err = "未知错误";
            }
            return err;
        }
    }

    /**
     * 检查工程变更接口PDM=》ERP 传递结果
     */
    public String checkECO(TCComponentTask task) {
        try {
            CheckTransStatusOp op = new CheckTransStatusOp(task.getRoot(), "eco");
            op.checkAccepted();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.getMessage();
            if (err == null) {
                err = "未知错误";
            }
            return err;
        }
    }

    /**
     * 检查OAC接口传递结果
     */
    public String checkOAC(TCComponentTask task) {
        try {
            CheckTransStatusOp op = new CheckTransStatusOp(task.getRoot(), "oac");
            op.checkAccepted();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.getMessage();
            if (err == null) {
                err = "未知错误";
            }
            return err;
        }
    }

    /**
     * 检查VDQ接口传递结果
     */
    public String checkVDQ(TCComponentTask task) {
        try {
            CheckTransStatusOp op = new CheckTransStatusOp(task.getRoot(), "vdq");
            op.checkAccepted();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.getMessage();
            if (err == null) {
                err = "未知错误";
            }
            return err;
        }
    }

    /**
     * 清理传递请求数据
     */
    public String cleanMAT(TCComponentTask task) {
        try {
            // CleanTransOp.doOp takes no output stream, unlike DoTransOp.doOp, so a clean prints
            // nothing except a stack trace on failure.
            CleanTransOp cleanOp = new CleanTransOp(task.getRoot(), "mat");
            cleanOp.doOp();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.getMessage();
            if (err == null) {
                err = "未知错误";
            }
            return err;
        }
    }

    /**
     * Same steps as cleanMAT, using the BOM key.
     */
    public String cleanBOM(TCComponentTask task) {
        try {
            CleanTransOp cleanOp = new CleanTransOp(task.getRoot(), "bom");
            cleanOp.doOp();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.getMessage();
            if (err == null) {
                err = "未知错误";
            }
            return err;
        }
    }

    public String cleanECO(TCComponentTask task) {
        try {
            CleanTransOp cleanOp = new CleanTransOp(task.getRoot(), "eco");
            cleanOp.doOp();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.getMessage();
            if (err == null) {
                err = "未知错误";
            }
            return err;
        }
    }

    public String cleanOAC(TCComponentTask task) {
        try {
            CleanTransOp cleanOp = new CleanTransOp(task.getRoot(), "oac");
            cleanOp.doOp();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.getMessage();
            if (err == null) {
                err = "未知错误";
            }
            return err;
        }
    }

    /**
     * Same steps as cleanMAT, using the VDQ key.
     */
    public String cleanVDQ(TCComponentTask task) {
        try {
            CleanTransOp cleanOp = new CleanTransOp(task.getRoot(), "vdq");
            cleanOp.doOp();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.getMessage();
            if (err == null) {
                err = "未知错误";
            }
            return err;
        }
    }

    /**
     * 物料成本信息接口PDM=》ERP
     */
    public String transferCOST(TCComponentTask task) {
        try {
            // The cost interface has only a transfer method; this class has no check or clean
            // method for "cost".
            DoTransOp op = new DoTransOp(task.getRoot(), "cost");
            op.doOp(System.out);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.getMessage();
            if (err == null) {
                err = "未知错误";
            }
            return err;
        }
    }
}
