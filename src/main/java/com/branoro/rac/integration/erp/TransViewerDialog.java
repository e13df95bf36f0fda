package com.branoro.rac.integration.erp;

import com.teamcenter.rac.util.ButtonLayout;
import com.teamcenter.rac.util.Registry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
 * Frame showing up to two transfer tables, stacked in a split pane when both are present. As a
 * Runnable, the UI build can be handed to another thread, such as the Swing event thread.
 */
@SuppressWarnings("serial")
public class TransViewerDialog extends JFrame implements Runnable
{
    private static final long serialVersionUID = 1L;

    private static Registry reg = Registry.getRegistry(TransViewerDialog.class);

    private final TransViewerTableModel[] models = new TransViewerTableModel[2];

    /**
     * Null models are dropped and the rest are packed to the front, so a single non-null model
     * always lands in slot 0. At most two non-null models fit.
     */
    public TransViewerDialog(TransViewerTableModel... models)
    {
        super(reg.getString("ERP_TRANSFER_VIEWER_DLG_TITLE", "ERP传输查看器"));

        int n = 0;
        for (TransViewerTableModel m : models)
        {
            if (m != null)
            {
                this.models[n++] = m;
            }
        }

        // With assertions disabled, zero models pass here; run then fails below with "both models
        // are null!".
        assert n > 0;
    }

    @Override
    public void run()
    {
        // Content is cleared first, so running again rebuilds the panel instead of adding a second
        // copy.
        super.getContentPane().removeAll();

        JScrollPane p1 = null;
        if (models[0] != null)
        {
            final JTable matTable = new JTable(models[0]);
            matTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION); // ← 多选模式
            matTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); // ← 水平滚动
            p1 = new JScrollPane(matTable);
            p1.setBorder(new TitledBorder(models[0].getTitle()));
        }

        JScrollPane p2 = null;
        if (models[1] != null)
        {
            final JTable bomTable = new JTable(models[1]);
            bomTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            bomTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            p2 = new JScrollPane(bomTable);
            p2.setBorder(new TitledBorder(models[1].getTitle()));
        }

        final JComponent mainPanel;
        if (p1 != null && p2 != null)
        {
            JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, p1, p2);

            // Extra height is shared evenly between the two tables.
            sp.setResizeWeight(0.5);

            mainPanel = sp;
        }
        else if (p1 != null)
        {
            mainPanel = p1;
        }
        else if (p2 != null)
        {
            mainPanel = p2;
        }
        else
        {
            throw new IllegalArgumentException("both models are null!");
        }

        final JButton refreshBtn = new JButton(reg.getString("REFRESH_LABEL", "刷新"));
        refreshBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Each model reloads by queuing work, so the tables change only when that work
                // fires its data-changed event.
                for (TransViewerTableModel m : models)
                {
                    if (m != null)
                    {
                        m.refresh();
                    }
                }
            }
        });

        final JButton closeBtn = new JButton(reg.getString("CLOSE_LABEL", "关闭"));
        closeBtn.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Disposes only this frame.
                TransViewerDialog.this.dispose();
            }
        });

        final JPanel btnPanel = new JPanel(new ButtonLayout());
        btnPanel.add(refreshBtn);
        btnPanel.add(closeBtn);

        super.getContentPane().setLayout(new BorderLayout());
        super.getContentPane().add(BorderLayout.CENTER, mainPanel);
        super.getContentPane().add(BorderLayout.SOUTH, btnPanel);

        super.setPreferredSize(new Dimension(600, 420));
        super.pack();
        super.setLocationRelativeTo(null);
        super.setVisible(true);
    }
}
