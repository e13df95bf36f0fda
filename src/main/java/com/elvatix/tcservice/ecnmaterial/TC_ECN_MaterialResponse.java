/*
 * Carries the answer to an ecnMaterial request as a bean of two strings. A static TypeDesc maps
 * each string to an element of the ecnmaterial namespace for deserialization.
 */
package com.elvatix.tcservice.ecnmaterial;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

/**
 * Answer of ecnMaterial: RET_FLAG "S" on success, else RET_LOG tells why.
 */
public class TC_ECN_MaterialResponse implements java.io.Serializable {
    /**
     * Both fields stay null until set or filled in from the response, so a caller reading RET_LOG
     * must allow for null.
     */
    private String RET_FLAG;
    private String RET_LOG;

    public String getRET_FLAG() {
        return RET_FLAG;
    }

    public void setRET_FLAG(String RET_FLAG) {
        this.RET_FLAG = RET_FLAG;
    }

    public String getRET_LOG() {
        return RET_LOG;
    }

    public void setRET_LOG(String RET_LOG) {
        this.RET_LOG = RET_LOG;
    }

    // Type metadata: the XML element of each bean property
    private static TypeDesc typeDesc = new TypeDesc(TC_ECN_MaterialResponse.class, true);

    static {
        // Property and element names match because getters with two leading capitals keep their
        // names, RET_FLAG and RET_LOG.
        typeDesc.setXmlType(new QName("http://ecnmaterial.tcservice.elvatix.com", "TC_ECN_MaterialResponse"));
        addField("RET_FLAG", "RET_FLAG");
        addField("RET_LOG", "RET_LOG");
    }

    private static void addField(String fieldName, String xmlName) {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(fieldName);
        elemField.setXmlName(new QName("http://ecnmaterial.tcservice.elvatix.com", xmlName));
        typeDesc.addFieldDesc(elemField);
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
