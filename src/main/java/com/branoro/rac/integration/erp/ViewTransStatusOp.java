/*
 * Operation that shows the ERP transfer status of a workflow through the checker held by the
 * superclass. A finished transfer only produces a message with its finish date. Otherwise table
 * models are built for the checker's transfer type and a TransViewerDialog is opened. Any
 * exception, including an unsupported type, is printed and shown in a message box instead of
 * propagating.
 */
package com.branoro.rac.integration.erp;

import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;

import java.util.Date;

import javax.swing.SwingUtilities;

public class ViewTransStatusOp extends CheckTransStatusOp {

	public ViewTransStatusOp(TransStatusChecker chkr) throws TCException {
		super(chkr);
	}
	
	@Override
	public void executeOperation() throws Exception {
		try {
			Registry reg = Registry.getRegistry(this);
			// A non-null finish date means the whole transfer is done, so no table is built.
			Date finishDate = chkr.getTransferFinishDate();
			if (finishDate != null) {
				MessageBox.post(
						reg.getString("ERP_TRANS_FINISHED_MSG", "ERP传递已经成功，完成日期：" + finishDate),
						reg.getString("ERP_TRANS_FINISHED_TITLE", "传递已完成"),
						2);
				return;	//传递都已经完成了，就不显示了。
			}
			// All models read the same batch number from the checker.
			int batchID = chkr.getTransferBatchID();
			TransViewerTableModelMAT matModel = null;
			TransViewerTableModelBOM bomModel = null;
			TransViewerTableModelVDQ vdqModel = null;
			// mat, ecm and oac show only the MAT table, bom only BOM, eco both, and vdq only the
			// VDQ table; other slots stay null.
			if ("mat".equals(chkr.transType)) {
				matModel = new TransViewerTableModelMAT(batchID);
			} else if ("bom".equals(chkr.transType)) {
				bomModel = new TransViewerTableModelBOM(batchID);
			} else if ("ecm".equals(chkr.transType)) {
				matModel = new TransViewerTableModelMAT(batchID);
			} else if ("eco".equals(chkr.transType)) {
				// ECO传递同时显示MAT和BOM
				matModel = new TransViewerTableModelMAT(batchID);
				bomModel = new TransViewerTableModelBOM(batchID);
			} else if ("oac".equals(chkr.transType)) {
				matModel = new TransViewerTableModelMAT(batchID);
			} else if ("vdq".equals(chkr.transType)) {
				vdqModel = new TransViewerTableModelVDQ(batchID);				
			} else {
				// Thrown inside the try, so it reaches the user through the catch below.
				throw new IllegalArgumentException("transType '" + chkr.transType + "' not supported!");
			}

			//在事件派发线程中创建表格窗口
			SwingUtilities.invokeLater(new TransViewerDialog(matModel, bomModel, vdqModel));
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox.post(e);
		}
	}

}
