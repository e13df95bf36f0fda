/*
 * Table model base that adds a title, used for the panel border, and a reload hook.
 */
package com.branoro.rac.integration.erp;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public abstract class TransViewerTableModel extends AbstractTableModel
{
    private static final long serialVersionUID = 1L;

    public abstract String getTitle();

    public abstract void refresh();
}
