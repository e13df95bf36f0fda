/*
 * Swing table model listing the VDQ transfer records of one ERP batch, with one VDQStatus per row
 * and nine columns. The constructor loads the rows at once through loadData, which reads them with
 * a TransFeedbackAcker over an ERPDBC bound to the batch, then commits or rolls back the ERP
 * connection and the TcTX transaction together. refresh reruns the same load later on the
 * session's operation queue. When a JTable registers as a listener, its column widths are set
 * afterwards on the event thread.
 */
package com.branoro.rac.integration.erp;

import com.tc8.services.rac.midea.BypassService;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.ui.common.RACUIUtil;
import com.teamcenter.rac.util.Registry;

import gctc.common.TcTX;

import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;

public class TransViewerTableModelVDQ extends TransViewerTableModel {
	private static final long serialVersionUID = 1L;
	protected static Registry reg = Registry.getRegistry(TransViewerTableModelVDQ.class);
	/**
	 * Fixed at construction; every load reads this batch, and the title shows it.
	 */
	final public int batchID;
	
	/**
	 * Replaced as a whole on each load; the row index in getValueAt is a position in this list.
	 */
	private List<VDQStatus> data;

	public TransViewerTableModelVDQ(int batchID) throws Exception {
		super();
		this.batchID = batchID;
		loadData();
	}

	@Override
	public String getTitle() {
		return "封样确认传递批号： " + batchID;
	}

	/**
	 * Bypass is on only around loadVDQ and is switched off in the finally block even if the read
	 * fails. On any failure both connections are rolled back and the exception is rethrown, so a
	 * failing first load makes the constructor fail.
	 */
	protected void loadData() throws Exception {
		final TCSession session = RACUIUtil.getTCSession();
		final TcTX tctx = new TcTX(session);
		final ERPDBC dbc = new ERPDBC(session);
		try {
			dbc.setBatchID(batchID);
			final TransFeedbackAcker acker = new TransFeedbackAcker(dbc, new VDQStateSaver());
			final BypassService bps = BypassService.getService(session);
			try {
				bps.setBypass(true);
				data = acker.loadVDQ();
				fireTableDataChanged();
			} finally {
				bps.setBypass(false);
			}
			// Commits run only after bypass is reset, with the ERP side committed before the TcTX
			// transaction.
			dbc.commit();
			tctx.commit();
		} catch (Exception e) {
			dbc.rollback();
			tctx.rollback();
			throw e;
		}
	}

	@Override
	public void refresh() {
		// Queued on the session instead of loading on the caller's thread; an exception from
		// loadData surfaces in the operation framework, not in refresh.
		RACUIUtil.getTCSession().queueOperationLater(new AbstractAIFOperation() {
			@Override
			public void executeOperation() throws Exception {
				loadData();
			}
		});
	}

	@Override
	public int getColumnCount() {
		// Must match the nine cases in getColumnName and getValueAt and the nine widths set in
		// addTableModelListener.
		return 9;
	}

	@Override
	public String getColumnName(int col) {
		switch (col) {
		case 0:
			return reg.getString("ORG_ID_COL", "组织ID");
		case 1:
			return reg.getString("PARTNUMBER_COL", "物料号");
		case 2:
			return reg.getString("SUPPLIER_ID_COL", "供应商ID");
		case 3:
			return reg.getString("QUALIFY_DOC_COL", "样品确认单号");
		case 4:
			return reg.getString("TRANS_STATUS_COL", "传递状态");
		case 5:
			return reg.getString("ISSUE_DATE_COL", "传递请求日期");
		case 6:
			return reg.getString("ERP_PROC_DATE_COL", "ERP处理日期");
		case 7:
			return reg.getString("ERP_PROC_STATUS_COL", "ERP处理结果");
		case 8:
			return reg.getString("ERP_COMMENTS_COL", "ERP日志");
		default:
			return "";
		}
	}

	@Override
	public Object getValueAt(int row, int col) {
		// Rows past the end return null instead of throwing, e.g. row 5 requested after a reload
		// shrank the list to 3 rows.
		if (row >= data.size())
			return null;
		VDQStatus status = data.get(row);
		switch (col) {
		case 0:
			return status.info.org.orgID;
		case 1:
			return status.info.partnumber;
		case 2:
			return status.info.vendorID;
		case 3:
			return status.info.qualifyDoc;
		case 4:
			return status.transferStatus;
		case 5:
			return status.issueDate;
		case 6:
			return status.erpProcessDate;
		case 7:
			return status.erpProcessStatus;
		case 8:
			return status.erpComments;
		default:
			return null;
		}
	}

	@Override
	public void addTableModelListener(final TableModelListener l) {
		super.addTableModelListener(l);
		// Other listeners are only registered; width setup applies to tables alone.
		if (!(l instanceof JTable))
			return;
		final JTable t = (JTable)l;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				TableColumnModel cm = t.getColumnModel();
				// The column model can still be empty when the listener is added; the same
				// runnable is reposted so the widths are applied on a later event-loop pass once
				// columns exist.
				if (cm.getColumnCount() < 1) {
					SwingUtilities.invokeLater(this);
					return;
				}
				// Widths follow the column order of getColumnName, with the ERP comments column
				// (8) widest at 200.
				cm.getColumn(0).setPreferredWidth(50);
				cm.getColumn(1).setPreferredWidth(120);
				cm.getColumn(2).setPreferredWidth(80);
				cm.getColumn(3).setPreferredWidth(80);
				cm.getColumn(4).setPreferredWidth(60);
				cm.getColumn(5).setPreferredWidth(100);
				cm.getColumn(6).setPreferredWidth(100);
				cm.getColumn(7).setPreferredWidth(80);
				cm.getColumn(8).setPreferredWidth(200);
			}
		});
	}
	
	@Override
	public int getRowCount() {
		return data.size();
	}
}
