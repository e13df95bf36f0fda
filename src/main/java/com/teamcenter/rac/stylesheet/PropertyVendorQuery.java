/*
 * Provides a stylesheet property editor that pairs a text field with a vendor picker button and
 * writes the picked vendor into sibling fields on the same form. Whichever load overload runs
 * first builds the field and button, guarded by isLoad. The property overload also fills the
 * field, while the descriptor overload applies the required and displayable flags instead. The
 * button's callbacks reach into the parent panel, which is expected to hold each label immediately
 * followed by its editor, to read the organisation name and to set the vendor name, number and ID
 * fields. Saving copies the field text into the named TCProperty as a string.
 */
package com.teamcenter.rac.stylesheet;

import com.teamcenter.rac.common.lov.LOVUIComponent;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentListOfValues;
import com.teamcenter.rac.kernel.TCComponentListOfValuesType;
import com.teamcenter.rac.kernel.TCComponentType;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.ui.common.RACUIUtil;
import com.teamcenter.rac.util.AbstractPopupButton;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PropertyVendorQuery extends JPanel implements InterfacePropertyComponent, InterfaceBufferedPropertyComponent {
  /**
   * Set by the first load call, after which later load calls of any overload return without
   * rebuilding; field and selectButton stay null until then.
   */
  private boolean isLoad = false;
  private String propertyName;
  private boolean mandatory;
  private boolean modifiable;
  private PropertyTextField field;
  private AbstractPopupButton selectButton;

  public Object getEditableValue() {
    return this.field.getEditableValue();
  }

  /**
   * Returns false when no property name has been set; otherwise it compares against the
   * component's current value of that property.
   */
  public boolean isPropertyModified(TCComponent component) throws Exception {
    if (this.propertyName != null) {
      TCProperty property = component.getTCProperty(this.propertyName);
      return isPropertyModified(property);
    }
    return false;
  }

  public boolean isPropertyModified(TCProperty property) throws Exception {
    boolean savable = false;
    String text = this.field.getText();
    // A change counts only when the property is enabled and setModifiable(true) was called;
    // modifiable starts false, so without that call this reports no change.
    if ((property.isEnabled()) && (this.modifiable)) {
      // The comparison is exact string equality with the property's toString form, so even
      // trailing whitespace typed in the field counts as a change.
      if (!text.equals(property.toString()))
        savable = true;
    }
    else {
      savable = false;
    }

    return savable;
  }

  /**
   * Resolves the named property on the component and defers to load(TCProperty); once loaded, the
   * component is not consulted again.
   */
  public void load(TCComponent component) throws Exception {
    if (!this.isLoad) {
      TCProperty property = component.getTCProperty(this.propertyName);
      load(property);
    }
  }

  /**
   * Used when only the type is known, so the field starts empty and the descriptor supplies the
   * required and displayable flags.
   */
  public void load(TCComponentType componentType) throws Exception {
    if (!this.isLoad) {
      TCPropertyDescriptor descriptor = componentType.getPropertyDescriptor(this.propertyName);
      load(descriptor);
    }
  }

  public void load(TCProperty property) throws Exception {
    if (this.isLoad) {
      return;
    }

    this.isLoad = true;
    this.field = new PropertyTextField();
    this.field.load(property);
    // The anonymous button asks this panel for the org ID to filter by and receives the chosen
    // vendor; getOrgId prints any lookup exception and returns an empty string.
    this.selectButton = new SelectVendorButton("...") {
      public String getOrgId() {
        try {
          return PropertyVendorQuery.this.getPropertyOrgId();
        } catch (Exception e) {
          e.printStackTrace();
        }
        return "";
      }

      // The three vendor values go to the sibling fields for supplier name, number and ID, not to
      // this component's own property.
      public void selectVendor(String vendorName, String vendorNum, String vendorId) {
        PropertyVendorQuery.this.setPropertyValue("m6_supplyprtname", vendorName);
        PropertyVendorQuery.this.setPropertyValue("m6_supplyprtnum", vendorNum);
        PropertyVendorQuery.this.setPropertyValue("m6_supply_ID", vendorId);
      }
    };
    add(this.field, "Center");
    add(this.selectButton, "East");
    setBackground(Color.WHITE);
    // Editing is switched on whatever the property's modifiable state; isPropertyModified later
    // decides whether the edit is saved.
    this.field.setEditable(true);
    this.selectButton.setEnabled(true);
  }

  public void load(TCPropertyDescriptor descriptor) throws Exception {
    if (this.isLoad) {
      return;
    }

    this.isLoad = true;
    this.field = new PropertyTextField();
    this.selectButton = new SelectVendorButton("...") {
      public String getOrgId() {
        try {
          return PropertyVendorQuery.this.getPropertyOrgId();
        } catch (Exception e) {
          e.printStackTrace();
        }
        return "";
      }

      public void selectVendor(String vendorName, String vendorNum, String vendorId) {
        PropertyVendorQuery.this.setPropertyValue("m6_supplyprtname", vendorName);
        PropertyVendorQuery.this.setPropertyValue("m6_supplyprtnum", vendorNum);
        PropertyVendorQuery.this.setPropertyValue("m6_supply_ID", vendorId);
      }
    };
    add(this.field, "Center");
    add(this.selectButton, "East");

    setBackground(Color.WHITE);
    this.field.setEditable(true);
    this.selectButton.setEnabled(true);
    // Only a required descriptor changes mandatory; an optional one leaves any value set earlier
    // through setMandatory.
    if (descriptor.isRequired()) {
      setMandatory(true);
    }
    // A property that is not displayable is still built, but the panel is hidden.
    if (!descriptor.isDisplayable())
      setVisible(false);
  }

  /**
   * Writes the field text into the component's property and pushes it back with setTCProperty; the
   * string setter is used whatever the property's declared type.
   */
  public void save(TCComponent component) throws Exception {
    TCProperty property = component.getTCProperty(this.propertyName);
    property.setStringValue(this.field.getText());
    component.setTCProperty(property);
  }

  /**
   * Updates only the given property object; persisting it is left to the caller.
   */
  public void save(TCProperty property) throws Exception {
    property.setStringValue(this.field.getText());
  }

  /**
   * Saves to the component first, then re-reads the property so the returned object reflects the
   * component after setTCProperty.
   */
  public TCProperty saveProperty(TCComponent component) throws Exception {
    save(component);
    return component.getTCProperty(this.propertyName);
  }

  public TCProperty saveProperty(TCProperty property) throws Exception {
    property.setStringValue(this.field.getText());
    return property;
  }

  public void setMandatory(boolean required) {
    this.mandatory = required;
  }

  public boolean isMandatory() {
    return this.mandatory;
  }

  public void setProperty(String name) {
    this.propertyName = name;
  }

  public String getProperty() {
    return this.propertyName;
  }

  public void setModifiable(boolean editable) {
    this.modifiable = editable;
  }

  /**
   * A null value clears the field rather than showing the text null.
   */
  public void setUIFValue(Object value)
  {
    if (value != null) {
      this.field.setText(value.toString());
    } else {
      this.field.setText("");
    }
  }

  public void setVisible(boolean visible) {
    super.setVisible(visible);
  }

  /**
   * Scans the parent panel for the label whose property name matches, then sets the editor at the
   * next index, looking inside a JScrollPane viewport or a nested JPanel when the editor is
   * wrapped. The first editor that takes the value ends the search; if none does, only a message
   * is printed.
   */
  private void setPropertyValue(String propName, String value)
  {
    System.out.println("set propery=" + propName + ";value=" + value);
    // Requires this component to sit directly in a JPanel; any other parent fails the cast with
    // ClassCastException.
    JPanel panel = (JPanel)getParent();
    Component[] cc = panel.getComponents();
    System.out.println("cc length=" + cc.length);

    for (int i = 0; i < cc.length; i++)
      if ((cc[i] instanceof PropertyNameLabel)) {
        PropertyNameLabel pnl = (PropertyNameLabel)cc[i];
        String attrName = pnl.getProperty();
        System.out.println("attributeName=" + attrName);

        // The form layout is assumed to place each label right before its editor, so cc[i + 1] is
        // treated as the matching editor.
        if (attrName.equals(propName)) {
          System.out.println("cc[i + 1] type=" + cc[(i + 1)].getClass().getName());
          if ((cc[(i + 1)] instanceof InterfacePropertyComponent)) {
            System.out.println("InterfacePropertyComponent object");
            InterfacePropertyComponent ip = (InterfacePropertyComponent)cc[(i + 1)];
            ip.setUIFValue(value);
            return;
          }
          if ((cc[(i + 1)] instanceof JScrollPane)) {
            System.out.println("JScrollPane object");
            JScrollPane sc = (JScrollPane)cc[(i + 1)];
            Component[] viewComps = sc.getViewport().getComponents();
            for (Component cp : viewComps)
              if ((cp instanceof InterfacePropertyComponent)) {
                InterfacePropertyComponent ip = (InterfacePropertyComponent)cp;
                ip.setUIFValue(value);
                return;
              }
            // A scroll pane with no property editor in its viewport moves on to later labels
            // instead of stopping.
            continue;
          }
          if ((cc[(i + 1)] instanceof JPanel)) {
            System.out.println("JPanel object");
            JPanel subPanel = (JPanel)cc[(i + 1)];
            Component[] subComps = subPanel.getComponents();
            for (Component cp : subComps)
              if ((cp instanceof InterfacePropertyComponent)) {
                InterfacePropertyComponent ip = (InterfacePropertyComponent)cp;
                ip.setUIFValue(value);
                return;
              }
              else if ((cp instanceof LOVUIComponent)) {
                LOVUIComponent lc = (LOVUIComponent)cp;
                lc.setText(value);
                return;
              }
          }
          else {
            // Other editor kinds are skipped and the scan continues.
            System.out.println("else object");
          }
        }
      }
    System.out.println("set property fail");
  }

  /**
   * Walks the same label-then-editor layout as setPropertyValue to read the current value of the
   * m6_org_name editor; returns an empty string when no such label or readable editor is found.
   */
  private String getPropertyOrgName() {
    JPanel panel = (JPanel)getParent();
    Component[] cc = panel.getComponents();
    System.out.println("cc length=" + cc.length);

    for (int i = 0; i < cc.length; i++)
      if ((cc[i] instanceof PropertyNameLabel)) {
        PropertyNameLabel pnl = (PropertyNameLabel)cc[i];
        String attrName = pnl.getProperty();
        System.out.println("attributeName=" + attrName);

        if (attrName.equals("m6_org_name")) {
          System.out.println("cc[i + 1] type=" + cc[(i + 1)].getClass().getName());
          if ((cc[(i + 1)] instanceof InterfacePropertyComponent)) {
            InterfacePropertyComponent ip = (InterfacePropertyComponent)cc[(i + 1)];
            return ip.getEditableValue().toString();
          }
          // A scroll pane without a property editor falls through to the JPanel check, which it
          // does not match, so the scan continues.
          if ((cc[(i + 1)] instanceof JScrollPane)) {
            JScrollPane sc = (JScrollPane)cc[(i + 1)];
            Component[] viewComps = sc.getViewport().getComponents();
            for (Component cp : viewComps)
              if ((cp instanceof InterfacePropertyComponent)) {
                InterfacePropertyComponent ip = (InterfacePropertyComponent)cp;
                return ip.getEditableValue().toString();
              }
          }
          if ((cc[(i + 1)] instanceof JPanel)) {
            JPanel subPanel = (JPanel)cc[(i + 1)];
            Component[] subComps = subPanel.getComponents();
            for (Component cp : subComps)
              if ((cp instanceof InterfacePropertyComponent)) {
                InterfacePropertyComponent ip = (InterfacePropertyComponent)cp;
                return ip.getEditableValue().toString();
              }
              else if ((cp instanceof LOVUIComponent)) {
                LOVUIComponent lc = (LOVUIComponent)cp;
                return lc.getText();
              }
          }
        }
      }
    System.out.println("OrgName not found");
    return "";
  }

  /**
   * Turns the organisation shown on the form into the value handed to the vendor button. Lookup
   * errors propagate from here, and the button's getOrgId catches them.
   */
  private String getPropertyOrgId() throws Exception {
    String orgName = getPropertyOrgName();
    System.out.println("org name = " + orgName);
    String orgId = "";
    // A name already starting with ORG is taken as the coded value. Any other name is looked up as
    // a display value in the M6 Purchase Org list of values to get its real value, and a missing
    // entry becomes an empty string.
    if (orgName.startsWith("ORG")) {
      orgId = orgName;
    }
    else {
      TCSession session = RACUIUtil.getTCSession();

      TCComponentListOfValues lov = TCComponentListOfValuesType.findLOVByName(session, "M6 Purchase Org");
      orgId = (String)lov.getListOfValues().getRealValue(orgName);
      if (orgId == null) {
        orgId = "";
      }
    }
    // Keeps only the text before the first '=' and strips the ORG prefix; for example, ORG12=North
    // gives ORG12 and then 12. Without an '=', which includes the empty result of a failed lookup,
    // the org name is returned unchanged.
    int index = orgId.indexOf('=');
    if (index == -1)
      return orgName;
    orgId = orgId.substring(0, index);
    if (orgId.startsWith("ORG")) {
      return orgId.substring(3);
    }
    // Reached when the text before '=' lacks the ORG prefix; the display name is returned instead
    // of an ID.
    return orgName;
  }
}
