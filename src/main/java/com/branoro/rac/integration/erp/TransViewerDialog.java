/*
 * Shows one or two transfer table models in a window, stacked in a vertical split when both are
 * present. Buttons reload every model or close the window. The constructor only stores the models;
 * run builds and shows the whole frame, replacing any earlier content.
 */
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

@SuppressWarnings("serial")
public class TransViewerDialog extends JFrame implements Runnable
{
    private static final long serialVersionUID = 1L;

    private static Registry reg = Registry.getRegistry(TransViewerDialog.class);

    /**
     * Has two fixed slots; the constructor fills them from the front, so a third non-null model
     * would overflow the array.
     */
    private final TransViewerTableModel[] models = new TransViewerTableModel[2];

    /**
     * Null arguments are skipped, so the given models land in slot 0 and then slot 1.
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

        assert n > 0;
    }

    @Override
    public void run()
    {
        // Clearing first lets run be called again to rebuild the frame without stacking old
        // panels.
        super.getContentPane().removeAll();

        JScrollPane firstPane = null;
        if (models[0] != null)
        {
            // The model's own listener hook sets the column widths once this table registers with
            // it.
            final JTable firstTable = new JTable(models[0]);
            firstTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION); // ← 多选模式
            firstTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); // ← 水平滚动
            firstPane = new JScrollPane(firstTable);
            firstPane.setBorder(new TitledBorder(models[0].getTitle()));
        }

        JScrollPane secondPane = null;
        if (models[1] != null)
        {
            final JTable secondTable = new JTable(models[1]);
            secondTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            secondTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            secondPane = new JScrollPane(secondTable);
            secondPane.setBorder(new TitledBorder(models[1].getTitle()));
        }

        final JComponent mainPanel;
        if (firstPane != null && secondPane != null)
        {
            JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, firstPane, secondPane);

            // A resize weight of 0.5 splits extra height evenly between the two tables.
            splitPane.setResizeWeight(0.5);

            mainPanel = splitPane;
        }
        else if (firstPane != null)
        {
            mainPanel = firstPane;
        }
        else if (secondPane != null)
        {
            mainPanel = secondPane;
        }
        else
        {
            // Because the constructor packs models from the front, this is reached only when every
            // argument was null.
            throw new IllegalArgumentException("both models are null!");
        }

        final JButton refreshBtn = new JButton(reg.getString("REFRESH_LABEL", "刷新"));
        refreshBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Each refresh only queues a reload in the model; the tables repaint when the
                // model fires its data-changed event after loading.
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
                TransViewerDialog.this.dispose();
            }
        });

        final JPanel btnPanel = new JPanel(new ButtonLayout());
        btnPanel.add(refreshBtn);
        btnPanel.add(closeBtn);

        super.getContentPane().setLayout(new BorderLayout());
        super.getContentPane().add(BorderLayout.CENTER, mainPanel);
        super.getContentPane().add(BorderLayout.SOUTH, btnPanel);

        // The preferred size is set before pack so that pack uses it; passing null to
        // setLocationRelativeTo centres the frame on the screen.
        super.setPreferredSize(new Dimension(600, 420));
        super.pack();
        super.setLocationRelativeTo(null);
        super.setVisible(true);
    }
}
