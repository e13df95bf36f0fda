/*
 * Creates client proxies for the order BOM SOAP service on the Axis client Service. Two mutable
 * fields, the endpoint address and the port service name, are read each time a proxy is made, so
 * address changes must come before a proxy is requested. The no-argument getter parses the address
 * and hands it to the URL overload, which builds the binding stub and sets its port name. The
 * generic JAX-RPC getPort methods and setEndpointAddress map onto that single port.
 */
package com.elvatix.tcservice.orderbom;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.client.Service;

public class TC_OrderBomServiceLocator extends Service implements TC_OrderBomService {

    public TC_OrderBomServiceLocator() {
    }


    public TC_OrderBomServiceLocator(EngineConfiguration config) {
        super(config);
    }

    public TC_OrderBomServiceLocator(String wsdlLoc, QName sName) throws ServiceException {
        super(wsdlLoc, sName);
    }

    /**
     * Default endpoint used by the no-argument getter and getPort(Class); either
     * setEndpointAddress path overwrites it.
     */
    private java.lang.String TC_OrderBomServiceHttpPort_address = "http://10.173.57.147:9082/services/TC_OrderBomService";

    public java.lang.String getTC_OrderBomServiceHttpPortAddress() {
        return TC_OrderBomServiceHttpPort_address;
    }

    /**
     * Applied to each new stub with setPortName, so changes affect only stubs built afterwards.
     */
    private java.lang.String TC_OrderBomServiceHttpPortWSDDServiceName = "TC_OrderBomServiceHttpPort";

    public java.lang.String getTC_OrderBomServiceHttpPortWSDDServiceName() {
        return TC_OrderBomServiceHttpPortWSDDServiceName;
    }

    public void setTC_OrderBomServiceHttpPortWSDDServiceName(java.lang.String name) {
        TC_OrderBomServiceHttpPortWSDDServiceName = name;
    }

    public TC_OrderBomServicePortType getTC_OrderBomServiceHttpPort() throws ServiceException {
        java.net.URL endpoint;
        try {
            // An unparsable stored address becomes a ServiceException that wraps the
            // MalformedURLException.
            endpoint = new java.net.URL(TC_OrderBomServiceHttpPort_address);
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getTC_OrderBomServiceHttpPort(endpoint);
    }

    public TC_OrderBomServicePortType getTC_OrderBomServiceHttpPort(URL portAddress) throws ServiceException {
        try {
            // The stub is given this locator as its owning service.
            TC_OrderBomServiceHttpBindingStub _stub = new TC_OrderBomServiceHttpBindingStub(portAddress,this);
            _stub.setPortName(getTC_OrderBomServiceHttpPortWSDDServiceName());
            return _stub;
        } catch (AxisFault e) {
            return null;
        }
    }

    public void setTC_OrderBomServiceHttpPortEndpointAddress(java.lang.String address) {
        TC_OrderBomServiceHttpPort_address = address;
    }


    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        try {
            // Matches the port type or any subtype of it; unrelated classes reach the exception at
            // the end.
            if (TC_OrderBomServicePortType.class.isAssignableFrom(serviceEndpointInterface)) {
                TC_OrderBomServiceHttpBindingStub _stub = new TC_OrderBomServiceHttpBindingStub(new URL(this.TC_OrderBomServiceHttpPort_address),this);
                _stub.setPortName(getTC_OrderBomServiceHttpPortWSDDServiceName());
                return _stub;
            }
        } catch (Throwable t) {
            throw new javax.xml.rpc.ServiceException(t);
        }
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    public java.rmi.Remote getPort(QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // Without a port name the choice rests on the interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // Only the local part of the name is compared, whatever its namespace.
        if ("TC_OrderBomServiceHttpPort".equals(inputPortName)) {
            return getTC_OrderBomServiceHttpPort();
        }
        else  {
            // Other names still get the interface-selected stub, renamed with the full requested
            // QName; if getPort(Class) throws, the cast is never reached.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("http://orderbom.tcservice.elvatix.com", "TC_OrderBomService");
    }

    private java.util.HashSet ports = null;

    public java.util.Iterator getPorts() {
        // Built on first use and then reused; it contains a single QName, the one port this
        // service offers.
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("http://orderbom.tcservice.elvatix.com", "TC_OrderBomServiceHttpPort"));
        }
        return ports.iterator();
    }

    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        // Only this exact port name is accepted; other names and null raise ServiceException.
        if ("TC_OrderBomServiceHttpPort".equals(portName)) {
            setTC_OrderBomServiceHttpPortEndpointAddress(address);
        }
        else
        { // Unknown Port Name
            throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        // Uses the local part only, so the namespace is ignored; a null QName throws
        // NullPointerException.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
