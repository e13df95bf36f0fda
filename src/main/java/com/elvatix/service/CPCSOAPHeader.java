package com.elvatix.service;

import javax.xml.soap.SOAPException;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPHeaderElement;

/**
 * Credentials of the OCM web services, sent as a SOAP header with every request.
 */
public class CPCSOAPHeader {
    public static final String NAMESPACE = "http://service.elvatix.com";

    protected final String user;
    protected final String password;

    public CPCSOAPHeader(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /**
     * A new header element on each call, so every stub holds its own.
     */
    public SOAPHeaderElement getHeader() throws SOAPException {
        SOAPHeaderElement header = new SOAPHeaderElement(NAMESPACE, "AuthenticationToken");
        MessageElement userElem = new MessageElement(NAMESPACE, "Username");
        userElem.addTextNode(user);
        header.addChild(userElem);
        MessageElement passwordElem = new MessageElement(NAMESPACE, "Password");
        passwordElem.addTextNode(password);
        header.addChild(passwordElem);
        return header;
    }
}
