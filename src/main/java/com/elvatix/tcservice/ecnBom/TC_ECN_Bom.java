/*
 * Holds one BOM line as a plain bean and describes to Axis how it maps to XML. Each getter/setter
 * pair only stores a value. The static TypeDesc ties each property name to an element in the
 * ecnBom namespace, and the bean serializer that the stub registers uses it to write each array
 * item of a request.
 */
package com.elvatix.tcservice.ecnBom;

import java.math.BigDecimal;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

/**
 * One BOM line record of the ecn_Bom request.
 */
public class TC_ECN_Bom implements java.io.Serializable {
    /**
     * The five int fields (BATCH_ID, organization_ID, FUNCTION, rationflag, search_No) cannot be
     * null, so a record that never had them set still carries 0 for each. Only the String and
     * BigDecimal fields can stay null.
     */
    private int BATCH_ID;
    private String BOM_Code;
    private String comp_Code;
    private int organization_ID;
    /**
     * Quantity is a BigDecimal, so a value such as 2.5 is held exactly rather than as a binary
     * double.
     */
    private BigDecimal QTY;
    private int FUNCTION;
    private String ECO_CODE;
    private String LOCATION;
    private String note;
    private int rationflag;
    private int search_No;
    private String replace_Code;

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

    public BigDecimal getQTY() {
        return QTY;
    }

    public void setQTY(BigDecimal QTY) {
        this.QTY = QTY;
    }

    public int getFUNCTION() {
        return FUNCTION;
    }

    public void setFUNCTION(int FUNCTION) {
        this.FUNCTION = FUNCTION;
    }

    public String getECO_CODE() {
        return ECO_CODE;
    }

    public void setECO_CODE(String ECO_CODE) {
        this.ECO_CODE = ECO_CODE;
    }

    public String getLOCATION() {
        return LOCATION;
    }

    public void setLOCATION(String LOCATION) {
        this.LOCATION = LOCATION;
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

    public int getSearch_No() {
        return search_No;
    }

    public void setSearch_No(int search_No) {
        this.search_No = search_No;
    }

    public String getReplace_Code() {
        return replace_Code;
    }

    public void setReplace_Code(String replace_Code) {
        this.replace_Code = replace_Code;
    }

    // Type metadata: the XML element of each bean property
    private static TypeDesc typeDesc = new TypeDesc(TC_ECN_Bom.class, true);

    static {
        // This block runs after typeDesc is assigned because static initializers execute in source
        // order. Placed above the declaration, it would call addField while typeDesc is still
        // null.
        typeDesc.setXmlType(new QName("http://ecnBom.tcservice.elvatix.com", "TC_ECN_Bom"));
        // Each first argument must equal the JavaBeans property name, not the XML name.
        // getComp_Code decapitalizes to comp_Code and is written as Comp_Code, while getBATCH_ID
        // keeps BATCH_ID because its first two letters are upper case.
        addField("BATCH_ID", "BATCH_ID");
        addField("BOM_Code", "BOM_Code");
        addField("comp_Code", "Comp_Code");
        addField("organization_ID", "Organization_ID");
        addField("QTY", "QTY");
        addField("FUNCTION", "FUNCTION");
        addField("ECO_CODE", "ECO_CODE");
        addField("LOCATION", "LOCATION");
        addField("note", "Note");
        addField("rationflag", "Rationflag");
        addField("search_No", "Search_No");
        addField("replace_Code", "Replace_Code");
    }

    private static void addField(String fieldName, String xmlName) {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(fieldName);
        elemField.setXmlName(new QName("http://ecnBom.tcservice.elvatix.com", xmlName));
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Axis looks up this static method by reflection to get the class's field-to-element mapping.
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
