/*
 * Table model listing the material transfer statuses of one ERP batch. Loading opens a Teamcenter
 * transaction, a Teamcenter database connection handed to MatStateSaver, and an ERP connection
 * carrying the batch id. Bypass is on while the acker loads. All three commit in that order on
 * success and roll back in reverse order on failure. The constructor loads at once, refresh queues
 * a reload on the session, and attaching a JTable triggers the column width setup.
 */
package com.branoro.rac.integration.erp;

import com.branoro.rac.integration.TCDBC;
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

@SuppressWarnings("serial")
public class TransViewerTableModelMAT extends TransViewerTableModel
{
    private static final long serialVersionUID = 1L;

    protected static Registry reg = Registry.getRegistry(TransViewerTableModelMAT.class);

    /**
     * Batch whose rows are loaded; it is fixed for the life of the model and shown in the title.
     */
    public final int batchID;

    /**
     * Replaced as a whole on each load; it is non-null once the constructor returns, because the
     * constructor throws if loading fails.
     */
    private List<MatStatus> data;

    public TransViewerTableModelMAT(int batchID) throws Exception
    {
        this.batchID = batchID;

        loadData();
    }

    @Override
    public String getTitle()
    {
        return "物料传递批号： " + batchID;
    }

    protected void loadData() throws Exception
    {
        final TCSession session = RACUIUtil.getTCSession();

        final TcTX tctx = new TcTX(session);
        final TCDBC tcdb = new TCDBC(session);
        final ERPDBC erpdb = new ERPDBC(session);
        try
        {
            erpdb.setBatchID(batchID);
            // The saver gets the same Teamcenter database connection that is committed or rolled
            // back below, so whatever it does through it belongs to this load.
            final TransFeedbackAcker acker = new TransFeedbackAcker(erpdb, new MatStateSaver(
                    tcdb));

            final BypassService bps = BypassService.getService(session);
            try
            {
                bps.setBypass(true);

                data = acker.loadMAT();

                // Listeners are notified only after data holds the new list.
                this.fireTableDataChanged();
            }
            finally
            {
                // The finally turns bypass off on both success and failure, ahead of the rollback
                // in the catch.
                bps.setBypass(false);
            }

            // Commit order is Teamcenter transaction, Teamcenter database, then ERP; the catch
            // rolls back in the reverse order and rethrows.
            tctx.commit();
            tcdb.commit();
            erpdb.commit();
        }
        catch (Exception e)
        {
            erpdb.rollback();
            tcdb.rollback();
            tctx.rollback();

            throw e;
        }
    }

    @Override
    public void refresh()
    {
        // Loading is queued on the session rather than run here, so a failure surfaces in that
        // operation and not to the caller of refresh.
        RACUIUtil.getTCSession().queueOperationLater(new AbstractAIFOperation()
        {
            @Override
            public void executeOperation() throws Exception
            {
                TransViewerTableModelMAT.this.loadData();
            }
        });
    }

    @Override
    public int getColumnCount()
    {
        return 9;
    }

    @Override
    public String getColumnName(int col)
    {
        switch (col)
        {
        case 0:
            return reg.getString("ORG_ID_COL", "组织ID");

        case 1:
            return reg.getString("PARTNUMBER_COL", "物料号");

        case 2:
            return reg.getString("FROM_ORG_ID_COL", "借用自组织");

        case 3:
            return reg.getString("ECO_ID_COL", "ECO");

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
    public int getRowCount()
    {
        return data.size();
    }

    @Override
    public Object getValueAt(int row, int col)
    {
        // Guards a row index beyond the current list, returning an empty cell instead of throwing.
        if (row >= data.size())
        {
            return null;
        }

        final MatStatus status = data.get(row);
        switch (col)
        {
        case 0:
            return status.info.org.orgID;

        case 1:
            return status.info.item.partnumber;

        case 2:
            // Zero shows as an empty cell; any other organisation id shows as its decimal text,
            // for example 101 gives "101".
            return status.fromOrg == 0 ? "" : String.valueOf(status.fromOrg);

        case 3:
            return status.ecoID;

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
    public void addTableModelListener(TableModelListener l)
    {
        super.addTableModelListener(l);

        // Only a JTable, which registers itself when given a model, gets column widths set.
        if (!(l instanceof JTable))
        {
            return;
        }

        final JTable t = (JTable) l;

        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                final TableColumnModel cm = t.getColumnModel();
                // The column model may still be empty at this point, so the task reposts itself to
                // the event queue until columns exist.
                if (cm.getColumnCount() < 1)
                {
                    SwingUtilities.invokeLater(this);
                    return;
                }

                // The widths total 850 pixels, more than the 600-pixel viewer, so with auto-resize
                // off the table scrolls horizontally.
                cm.getColumn(0).setPreferredWidth(50);
                cm.getColumn(1).setPreferredWidth(120);
                cm.getColumn(2).setPreferredWidth(60);
                cm.getColumn(3).setPreferredWidth(80);
                cm.getColumn(4).setPreferredWidth(60);
                cm.getColumn(5).setPreferredWidth(100);
                cm.getColumn(6).setPreferredWidth(100);
                cm.getColumn(7).setPreferredWidth(80);
                cm.getColumn(8).setPreferredWidth(200);
            }
        });
    }
}
