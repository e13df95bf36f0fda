/*
 * Locates the HTTP port of the BOM-creation SOAP service through Apache Axis and hands out binding
 * stubs typed as TC_Create_BomServicePortType. Two mutable fields, the endpoint address and the
 * WSDD service name, are read each time a stub is built, so a setter call must come before the
 * stub request it should affect. The no-argument getter parses the stored address and delegates to
 * the URL variant. getPort resolves requests by interface class or by port QName, and
 * setEndpointAddress accepts only the one known port name.
 */
package com.elvatix.tcservice.createBom;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.client.Service;

public class TC_Create_BomServiceLocator extends Service implements com.elvatix.tcservice.createBom.TC_Create_BomService {

    /**
     * Relies on the no-argument Axis Service constructor.
     */
    public TC_Create_BomServiceLocator() {
    }


    /**
     * Passes the given engine configuration straight to the Axis Service.
     */
    public TC_Create_BomServiceLocator(EngineConfiguration config) {
        super(config);
    }

    /**
     * Lets Axis read the service description from wsdlLoc under the service QName sName.
     */
    public TC_Create_BomServiceLocator(String wsdlLoc, QName sName) throws ServiceException {
        super(wsdlLoc, sName);
    }

    /**
     * Default endpoint, replaced through either setter and parsed anew on every stub request.
     */
    private java.lang.String TC_Create_BomServiceHttpPort_address = "http://203.0.113.10:9082/services/TC_Create_BomService";

    public java.lang.String getTC_Create_BomServiceHttpPortAddress() {
        return TC_Create_BomServiceHttpPort_address;
    }

    /**
     * Port name stamped on every stub built here, so a change only reaches stubs created
     * afterwards.
     */
    private java.lang.String TC_Create_BomServiceHttpPortWSDDServiceName = "TC_Create_BomServiceHttpPort";

    public java.lang.String getTC_Create_BomServiceHttpPortWSDDServiceName() {
        return TC_Create_BomServiceHttpPortWSDDServiceName;
    }

    public void setTC_Create_BomServiceHttpPortWSDDServiceName(java.lang.String name) {
        TC_Create_BomServiceHttpPortWSDDServiceName = name;
    }

    public TC_Create_BomServicePortType getTC_Create_BomServiceHttpPort()
        throws ServiceException {
        java.net.URL endpoint;
        try {
            // A malformed stored address becomes a ServiceException before any stub is built.
            endpoint = new java.net.URL(TC_Create_BomServiceHttpPort_address);
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getTC_Create_BomServiceHttpPort(endpoint);
    }

    /**
     * Builds a stub bound to portAddress with this locator as its service; an AxisFault from the
     * stub constructor yields null instead of an exception, so callers must check the result.
     */
    public TC_Create_BomServicePortType getTC_Create_BomServiceHttpPort(URL portAddress)
        throws ServiceException {
        try {
            TC_Create_BomServiceHttpBindingStub _stub = new TC_Create_BomServiceHttpBindingStub(portAddress, this);
            _stub.setPortName(getTC_Create_BomServiceHttpPortWSDDServiceName());
            return _stub;
        } catch (AxisFault e) {
            return null;
        }
    }

    /**
     * The value is only parsed when a stub is requested, so an invalid address fails then, not
     * here.
     */
    public void setTC_Create_BomServiceHttpPortEndpointAddress(java.lang.String address) {
        TC_Create_BomServiceHttpPort_address = address;
    }


    /**
     * Serves only an interface that is TC_Create_BomServicePortType or a subtype of it, always
     * with a stub at the stored address.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface)
        throws ServiceException {
        try {
            if(TC_Create_BomServicePortType.class.isAssignableFrom(serviceEndpointInterface)){
                TC_Create_BomServiceHttpBindingStub _stub = new TC_Create_BomServiceHttpBindingStub(new URL(this.TC_Create_BomServiceHttpPort_address),this);
                _stub.setPortName(getTC_Create_BomServiceHttpPortWSDDServiceName());
                return _stub;
            }
        } catch (Throwable t) {
            throw new ServiceException(t);
        }
        // Reached when the class is unrelated to the port type, for example java.rmi.Remote
        // itself.
        throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    public java.rmi.Remote getPort(QName portName, Class serviceEndpointInterface)
        throws ServiceException {
        // Without a port name the lookup falls back to matching by interface.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so this local name selects the known port under any
        // namespace; this path goes through the no-argument getter and can return null.
        if ("TC_Create_BomServiceHttpPort".equals(inputPortName)) {
            return getTC_Create_BomServiceHttpPort();
        }
        else  {
            // Other names still get the single stub type when the interface matches, then take the
            // requested QName; for example, port "Alt" with the port-type class gives a stub named
            // Alt.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("http://createBom.tcservice.elvatix.com", "TC_Create_BomService");
    }

    /**
     * Created by the first getPorts call and reused afterwards.
     */
    private java.util.HashSet ports = null;

    public java.util.Iterator getPorts() {
        if (ports == null) {
            ports = new java.util.HashSet();
            // The only port this locator reports.
            ports.add(new javax.xml.namespace.QName("http://createBom.tcservice.elvatix.com", "TC_Create_BomServiceHttpPort"));
        }
        return ports.iterator();
    }

    public void setEndpointAddress(java.lang.String portName, java.lang.String address)
        throws ServiceException {
        // Requires the exact local port name; a QName reaches here through the overload below.
        if ("TC_Create_BomServiceHttpPort".equals(portName)) {
            setTC_Create_BomServiceHttpPortEndpointAddress(address);
        }
        else
        { // Unknown Port Name
            throw new ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address)
        throws ServiceException {
        // The QName's namespace is ignored; only its local part decides.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
