/*
 * Locates the HTTP port of the material-creation SOAP service through Apache Axis and returns
 * binding stubs typed as TC_Create_MaterialServicePortType. The endpoint address and the WSDD
 * service name are instance fields, read when each stub is built, so setters take effect only on
 * stubs requested after them. The no-argument getter turns the stored address into a URL and
 * delegates to the URL variant. getPort answers by interface class or by port QName, and
 * setEndpointAddress accepts only the single port name it knows.
 */
package com.elvatix.tcservice.creatematerial;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.client.Service;

public class TC_Create_MaterialServiceLocator extends Service implements com.elvatix.tcservice.creatematerial.TC_Create_MaterialService {

    /**
     * Relies on the no-argument Axis Service constructor.
     */
    public TC_Create_MaterialServiceLocator() {
    }


    /**
     * Hands the supplied engine configuration to the Axis Service unchanged.
     */
    public TC_Create_MaterialServiceLocator(EngineConfiguration config) {
        super(config);
    }

    /**
     * Lets Axis load the service description from wsdlLoc under the service QName sName.
     */
    public TC_Create_MaterialServiceLocator(String wsdlLoc, QName sName) throws ServiceException {
        super(wsdlLoc, sName);
    }

    /**
     * Default endpoint; either setter replaces it, and each stub request parses it again.
     */
    private java.lang.String TC_Create_MaterialServiceHttpPort_address = "http://203.0.113.10:9082/services/TC_Create_MaterialService";

    public java.lang.String getTC_Create_MaterialServiceHttpPortAddress() {
        return TC_Create_MaterialServiceHttpPort_address;
    }

    /**
     * Port name given to each stub built here; changing it leaves stubs already returned untouched
     * by this locator.
     */
    private java.lang.String TC_Create_MaterialServiceHttpPortWSDDServiceName = "TC_Create_MaterialServiceHttpPort";

    public java.lang.String getTC_Create_MaterialServiceHttpPortWSDDServiceName() {
        return TC_Create_MaterialServiceHttpPortWSDDServiceName;
    }

    public void setTC_Create_MaterialServiceHttpPortWSDDServiceName(java.lang.String name) {
        TC_Create_MaterialServiceHttpPortWSDDServiceName = name;
    }

    public TC_Create_MaterialServicePortType getTC_Create_MaterialServiceHttpPort()
        throws ServiceException {
        java.net.URL endpoint;
        try {
            // A malformed stored address is reported as ServiceException before a stub exists.
            endpoint = new java.net.URL(TC_Create_MaterialServiceHttpPort_address);
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getTC_Create_MaterialServiceHttpPort(endpoint);
    }

    /**
     * Creates a stub for portAddress with this locator as its service; if the stub constructor
     * throws AxisFault, null is returned, so a caller must test for null before invoking the port.
     */
    public TC_Create_MaterialServicePortType getTC_Create_MaterialServiceHttpPort(URL portAddress)
        throws ServiceException {
        try {
            TC_Create_MaterialServiceHttpBindingStub _stub = new TC_Create_MaterialServiceHttpBindingStub(portAddress, this);
            _stub.setPortName(getTC_Create_MaterialServiceHttpPortWSDDServiceName());
            return _stub;
        } catch (AxisFault e) {
            return null;
        }
    }

    /**
     * No validation here; a bad address only fails when the next stub is requested.
     */
    public void setTC_Create_MaterialServiceHttpPortEndpointAddress(java.lang.String address) {
        TC_Create_MaterialServiceHttpPort_address = address;
    }


    /**
     * Succeeds only for TC_Create_MaterialServicePortType or a subtype, building the stub from the
     * stored address each time.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface)
        throws ServiceException {
        try {
            if(TC_Create_MaterialServicePortType.class.isAssignableFrom(serviceEndpointInterface)){
                TC_Create_MaterialServiceHttpBindingStub _stub = new TC_Create_MaterialServiceHttpBindingStub(new URL(this.TC_Create_MaterialServiceHttpPort_address),this);
                _stub.setPortName(getTC_Create_MaterialServiceHttpPortWSDDServiceName());
                return _stub;
            }
        } catch (Throwable t) {
            throw new ServiceException(t);
        }
        // Reached for a class outside the port-type hierarchy, for example java.rmi.Remote.
        throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    public java.rmi.Remote getPort(QName portName, Class serviceEndpointInterface)
        throws ServiceException {
        // A null port name means matching by interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // Only the local part counts, so the known local name under any namespace picks this port;
        // the no-argument getter used here may return null.
        if ("TC_Create_MaterialServiceHttpPort".equals(inputPortName)) {
            return getTC_Create_MaterialServiceHttpPort();
        }
        else  {
            // An unknown name still gets the one stub type if the interface matches, renamed to
            // the requested QName; for example, port "Backup" with the port-type class returns a
            // stub named Backup.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("http://creatematerial.tcservice.elvatix.com", "TC_Create_MaterialService");
    }

    /**
     * Built on the first getPorts call, then reused.
     */
    private java.util.HashSet ports = null;

    public java.util.Iterator getPorts() {
        if (ports == null) {
            ports = new java.util.HashSet();
            // The single port reported by this locator.
            ports.add(new javax.xml.namespace.QName("http://creatematerial.tcservice.elvatix.com", "TC_Create_MaterialServiceHttpPort"));
        }
        return ports.iterator();
    }

    public void setEndpointAddress(java.lang.String portName, java.lang.String address)
        throws ServiceException {
        // Exact match on the local port name; the QName overload below passes its local part here.
        if ("TC_Create_MaterialServiceHttpPort".equals(portName)) {
            setTC_Create_MaterialServiceHttpPortEndpointAddress(address);
        }
        else
        { // Unknown Port Name
            throw new ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address)
        throws ServiceException {
        // Drops the QName's namespace; only the local part is checked.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
