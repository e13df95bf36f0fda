/*
 * A popup button that lets the user search vendors by organization, name and code, then pick one
 * result. initPopupWindow builds the query fields, the results table and the OK/cancel buttons,
 * and stores them in fields that performQuery and selectAction later read, so it must run before
 * either. The find button runs performQuery, which sends a LIKE query through ERPDBC and reshapes
 * the flat answer into three-column rows. The OK button or a double-click on a row passes that
 * row's three cells to the subclass's selectVendor, then closes and resets the popup.
 */
package com.teamcenter.rac.stylesheet;

import com.branoro.rac.integration.erp.ERPDBC;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.ui.common.RACUIUtil;
import com.teamcenter.rac.util.AbstractPopupButton;
import com.teamcenter.rac.util.PropertyLayout;
import com.teamcenter.rac.util.Registry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * 选取供应商按纽
 * 当点击该按纽后，在弹出的对话框中输入查询条件，点击“查询”按纽后，查询结果显示在下面的表格中，
 * 点击“确定”后，选择结果交给子类的selectVendor()处理
 */
public abstract class SelectVendorButton extends AbstractPopupButton {
	private JLabel orgIdLabel;//组织编号标签
	private JTextField orgIdField;//组织编号文本框
	private JLabel vendorNameLabel;//供应商名标签
	private JTextField vendorNameField;//供应商名文本框
	private JLabel vendorNumLabel;//供应商编号标签
	private JTextField vendorNumField;//供应商编号文本框
	private JButton findButton;//查找按纽
	private JTable table;//结果表格
	private DefaultTableModel tableModel;
	/**
	 * The order here must match the select list in performQuery (name, code, id), because
	 * selectAction reads cells 0, 1 and 2 by position.
	 */
	private Object[] columnNames={"供应商名称","供应商编号","供应商ID"};//表格的列名
	private JButton okButton;//确认按纽
	private JButton cancelButton;//取消按纽
	
	public SelectVendorButton(){
		super("...");
	}
	
	public SelectVendorButton(String text){
		super(text);
	}
	//取到所在的组织编号
	public abstract String getOrgId();
	
	//供应商选择后，用该方法来做其它事情
	public abstract void selectVendor(String vendorName,String vendorNum,String vendorId);
	
	@Override
	public void initPopupWindow() {
		Registry registry=Registry.getRegistry("com.teamcenter.rac.common.openbyname.openbyname");
		//---------查询面板
		JPanel queryPanel=new JPanel(new PropertyLayout());
		{
			orgIdLabel=new JLabel("所在组织编号");
			queryPanel.add("1.1.left",orgIdLabel);
			orgIdField=new JTextField(15);
			// getOrgId is read only once, when the popup is built, so later searches use whatever
			// the user has typed over it.
			orgIdField.setText(getOrgId());//通过继承此抽象方法在子类中取到组织编号
			queryPanel.add("1.2.left",orgIdField);
			vendorNameLabel=new JLabel("供应商名称");
			queryPanel.add("2.1.left",vendorNameLabel);
			vendorNameField=new JTextField(15);
			queryPanel.add("2.2.left",vendorNameField);
			vendorNumLabel=new JLabel("供应商编号");
			queryPanel.add("3.1.left",vendorNumLabel);
			vendorNumField=new JTextField(15);
			queryPanel.add("3.2.left",vendorNumField);
			//查找按纽
			findButton=new JButton(registry.getString("openByName.find"),registry.getImageIcon("findInDisplay.ICON"));
			findButton.setMargin(new Insets(0,2,0,2));
			findButton.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e) {
					performQuery();
				}
				
			});
			queryPanel.add("3.3.left",findButton);
		}
		
		//----------表格
		table=new JTable();
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Cells are made non-editable so that a double-click selects a row instead of starting a
		// cell editor.
		tableModel=new DefaultTableModel(columnNames,0){

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		table.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				//双击选择
				if(e.getClickCount()>=2){
					selectAction();
					postDown();
					resetPopupWindow();
				}
			}
		});
		table.setModel(tableModel);
		JScrollPane scrollPane=new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(240,260));
				
		//确认、取消操作面板
		JPanel btnPanel=new JPanel(new FlowLayout());
		okButton=new JButton("确定",registry.getImageIcon("addUser.ICON"));
		okButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				selectAction();
				postDown();
				resetPopupWindow();
			}
			
		});
		btnPanel.add(okButton);
		cancelButton=new JButton("取消",registry.getImageIcon("clearButton.ICON"));
		cancelButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel closes the popup without calling selectVendor.
				postDown();
				resetPopupWindow();
			}
			
		});
		btnPanel.add(cancelButton);
		
		queryPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),""));
		getPanel().setOpaque(false);
		getPanel().add(queryPanel, BorderLayout.NORTH);
		getPanel().add(scrollPane, BorderLayout.CENTER);
		getPanel().add(btnPanel, BorderLayout.SOUTH);
	}
	
	//当选中供应商后调用相关的方法进行处理
	private void selectAction(){
		// No row is selected when the table is empty or the user never clicked a row. In that case
		// selectVendor is not called, but the caller still closes the popup.
		int rowIndex=table.getSelectedRow();
		if(rowIndex==-1)
			return;
		String vendorName=table.getValueAt(rowIndex, 0).toString();
		String vendorNum=table.getValueAt(rowIndex, 1).toString();
		String vendorId=table.getValueAt(rowIndex, 2).toString();
		System.out.println("select vendor name="+vendorName+";num="+vendorNum+";ID="+vendorId);
		selectVendor(vendorName,vendorNum,vendorId);
	}
	
	//根据用户设置的查询条件，查询供应商，返回结果显示在表格
	private void performQuery(){
		String orgId=orgIdField.getText().trim();
		String vendorName=vendorNameField.getText().trim();
		String vendorNum=vendorNumField.getText().trim();
		StringBuilder sql=new StringBuilder();
		sql.append("select vendor_name,vendor_code,vendor_id from plm_available_vendors");
		//单引号加倍转义，防止SQL注入
		if(vendorName.equals("")||vendorName.equals("*"))
			sql.append(" where vendor_name like '%'");
		else
			sql.append(" where vendor_name like '%"+vendorName.replace("'","''")+"%'");
		if(vendorNum.equals("")||vendorNum.equals("*"))
			sql.append(" and vendor_code like '%'");
		else
			sql.append(" and vendor_code like '%"+vendorNum.replace("'","''")+"%'");
		if(orgId.equals("")||orgId.equals("*"))
			sql.append(" and organization_id like '%'");
		else
			sql.append(" and organization_id like '%"+orgId.replace("'","''")+"%'");
		// The query goes through the session of the current Teamcenter UI rather than a connection
		// held by this class.
		TCSession session=RACUIUtil.getTCSession();
		ERPDBC dbc=new ERPDBC(session);
		String[] result=dbc.executeQuery(sql.toString());
		System.out.println("len="+result.length);
		// The result is read as a flat list of triples in select order. Example: six strings give
		// two rows, and i=4 lands in [4/3][4%3] = [1][1], the second row's code.
		String[][] dataVector=new String[result.length/3][3];
		for(int i=0;i<result.length;i++){
			dataVector[i/3][i%3]=result[i];
		}
		// setDataVector replaces all earlier rows, so each search shows only its own results.
		tableModel.setDataVector(dataVector,columnNames);
	}
}
