/*
 * Serializable bean for one BOM line sent to the create_Bom web service, with a getter and setter
 * per field. A static Axis TypeDesc maps each Java property to an XML element in the createBom
 * namespace. The binding stub registers bean serializer factories for this class, and those
 * factories read that metadata to write and read the record.
 */
package com.elvatix.tcservice.createBom;

import java.math.BigDecimal;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

/**
 * One BOM line record of the create_Bom request.
 */
public class TC_Create_Bom implements java.io.Serializable {
    private int BATCH_ID;
    private String BOM_Code;
    private String comp_Code;
    private int organization_ID;
    /**
     * Stays null unless set, while the int fields default to 0 and are always sent.
     */
    private BigDecimal qty;
    private String location;
    private String note;
    private int rationflag;
    private int search_no;

    public int getBATCH_ID() {
        return BATCH_ID;
    }

    public void setBATCH_ID(int BATCH_ID) {
        this.BATCH_ID = BATCH_ID;
    }

    public String getBOM_Code() {
        return BOM_Code;
    }

    public void setBOM_Code(String BOM_Code) {
        this.BOM_Code = BOM_Code;
    }

    public String getComp_Code() {
        return comp_Code;
    }

    public void setComp_Code(String comp_Code) {
        this.comp_Code = comp_Code;
    }

    public int getOrganization_ID() {
        return organization_ID;
    }

    public void setOrganization_ID(int organization_ID) {
        this.organization_ID = organization_ID;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getRationflag() {
        return rationflag;
    }

    public void setRationflag(int rationflag) {
        this.rationflag = rationflag;
    }

    public int getSearch_no() {
        return search_no;
    }

    public void setSearch_no(int search_no) {
        this.search_no = search_no;
    }

    // Type metadata: the XML element of each bean property
    private static TypeDesc typeDesc = new TypeDesc(TC_Create_Bom.class, true);

    static {
        // This QName matches the item type that the binding stub registers for TC_Create_Bom.
        typeDesc.setXmlType(new QName("http://createBom.tcservice.elvatix.com", "TC_Create_Bom"));
        // Most element names capitalize the field name, but BATCH_ID and BOM_Code keep it. The
        // first argument must equal a bean property name, so renaming a field means changing its
        // addField call too.
        addField("BATCH_ID", "BATCH_ID");
        addField("BOM_Code", "BOM_Code");
        addField("comp_Code", "Comp_Code");
        addField("organization_ID", "Organization_ID");
        addField("qty", "Qty");
        addField("location", "Location");
        addField("note", "Note");
        addField("rationflag", "Rationflag");
        addField("search_no", "Search_no");
    }

    /**
     * Each call appends one element descriptor, in the same namespace as the type.
     */
    private static void addField(String fieldName, String xmlName) {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(fieldName);
        elemField.setXmlName(new QName("http://createBom.tcservice.elvatix.com", xmlName));
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Axis finds this static method by name when it serializes or deserializes the bean.
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
