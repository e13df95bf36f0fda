/*
 * Holds one material record as a plain bean and describes its XML form to Axis. Each getter/setter
 * pair only stores a value. The static TypeDesc pairs every property name with an element in the
 * ecnmaterial namespace, and the bean serializer reads it when writing the record.
 */
package com.elvatix.tcservice.ecnmaterial;

import java.math.BigDecimal;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

/**
 * One material record of the ecnMaterial request.
 */
public class TC_ECN_Material implements java.io.Serializable {
    /**
     * The int fields (BATCH_ID, organization_ID, material_TssType, material_StdType,
     * material_Status) cannot be null, so an unset one is still sent as 0. Unset String and
     * BigDecimal fields remain null.
     */
    private int BATCH_ID;
    private String ECO_CODE;
    private int organization_ID;
    private String material_Code;
    private String material_Name;
    private String material_EName;
    private String material_Desc;
    private String material_Unit;
    private int material_TssType;
    private String material_DrawId;
    private String commodity_Code;
    private String sale_Code;
    private String purch_Flag;
    /**
     * Weight is a BigDecimal, so a value such as 12.345 keeps every digit instead of becoming a
     * binary double.
     */
    private BigDecimal material_Weight;
    private int material_StdType;
    private int material_Status;

    public int getBATCH_ID() {
        return BATCH_ID;
    }

    public void setBATCH_ID(int BATCH_ID) {
        this.BATCH_ID = BATCH_ID;
    }

    public String getECO_CODE() {
        return ECO_CODE;
    }

    public void setECO_CODE(String ECO_CODE) {
        this.ECO_CODE = ECO_CODE;
    }

    public int getOrganization_ID() {
        return organization_ID;
    }

    public void setOrganization_ID(int organization_ID) {
        this.organization_ID = organization_ID;
    }

    public String getMaterial_Code() {
        return material_Code;
    }

    public void setMaterial_Code(String material_Code) {
        this.material_Code = material_Code;
    }

    public String getMaterial_Name() {
        return material_Name;
    }

    public void setMaterial_Name(String material_Name) {
        this.material_Name = material_Name;
    }

    public String getMaterial_EName() {
        return material_EName;
    }

    public void setMaterial_EName(String material_EName) {
        this.material_EName = material_EName;
    }

    public String getMaterial_Desc() {
        return material_Desc;
    }

    public void setMaterial_Desc(String material_Desc) {
        this.material_Desc = material_Desc;
    }

    public String getMaterial_Unit() {
        return material_Unit;
    }

    public void setMaterial_Unit(String material_Unit) {
        this.material_Unit = material_Unit;
    }

    public int getMaterial_TssType() {
        return material_TssType;
    }

    public void setMaterial_TssType(int material_TssType) {
        this.material_TssType = material_TssType;
    }

    public String getMaterial_DrawId() {
        return material_DrawId;
    }

    public void setMaterial_DrawId(String material_DrawId) {
        this.material_DrawId = material_DrawId;
    }

    public String getCommodity_Code() {
        return commodity_Code;
    }

    public void setCommodity_Code(String commodity_Code) {
        this.commodity_Code = commodity_Code;
    }

    public String getSale_Code() {
        return sale_Code;
    }

    public void setSale_Code(String sale_Code) {
        this.sale_Code = sale_Code;
    }

    public String getPurch_Flag() {
        return purch_Flag;
    }

    public void setPurch_Flag(String purch_Flag) {
        this.purch_Flag = purch_Flag;
    }

    public BigDecimal getMaterial_Weight() {
        return material_Weight;
    }

    public void setMaterial_Weight(BigDecimal material_Weight) {
        this.material_Weight = material_Weight;
    }

    public int getMaterial_StdType() {
        return material_StdType;
    }

    public void setMaterial_StdType(int material_StdType) {
        this.material_StdType = material_StdType;
    }

    public int getMaterial_Status() {
        return material_Status;
    }

    public void setMaterial_Status(int material_Status) {
        this.material_Status = material_Status;
    }

    // Type metadata: the XML element of each bean property
    private static TypeDesc typeDesc = new TypeDesc(TC_ECN_Material.class, true);

    static {
        // This block runs after typeDesc is assigned because static initializers execute in source
        // order. Placed above the declaration, it would call addField with typeDesc still null.
        typeDesc.setXmlType(new QName("http://ecnmaterial.tcservice.elvatix.com", "TC_ECN_Material"));
        // The first argument is the JavaBeans property name derived from the getter. getBATCH_ID
        // and getECO_CODE keep their names because their first two letters are upper case, while
        // getMaterial_Code becomes material_Code.
        addField("BATCH_ID", "BATCH_ID");
        addField("ECO_CODE", "ECO_CODE");
        addField("organization_ID", "Organization_ID");
        // XML names capitalize the first letter of a lower-case property, so material_Code is
        // written as Material_Code. The mapping applies only when fieldName matches the property
        // exactly.
        addField("material_Code", "Material_Code");
        addField("material_Name", "Material_Name");
        // For example, getMaterial_EName gives the property material_EName, which is serialized as
        // the element Material_EName in the ecnmaterial namespace.
        addField("material_EName", "Material_EName");
        addField("material_Desc", "Material_Desc");
        addField("material_Unit", "Material_Unit");
        addField("material_TssType", "Material_TssType");
        addField("material_DrawId", "Material_DrawId");
        addField("commodity_Code", "Commodity_Code");
        addField("sale_Code", "Sale_Code");
        addField("purch_Flag", "Purch_Flag");
        addField("material_Weight", "Material_Weight");
        addField("material_StdType", "Material_StdType");
        addField("material_Status", "Material_Status");
    }

    /**
     * Each call builds a new ElementDesc qualified by the ecnmaterial namespace and adds it to the
     * shared typeDesc, so entries are added in call order.
     */
    private static void addField(String fieldName, String xmlName) {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(fieldName);
        elemField.setXmlName(new QName("http://ecnmaterial.tcservice.elvatix.com", xmlName));
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Axis looks up this static method by reflection to get the class's field-to-element mapping.
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
