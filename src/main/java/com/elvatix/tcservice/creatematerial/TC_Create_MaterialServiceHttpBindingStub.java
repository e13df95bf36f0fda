/*
 * Client stub that posts an array of material records to the create_Material operation over SOAP
 * 1.1 and returns the parsed response bean. A static block builds the operation metadata once per
 * class. Each invocation gets a new Call from createCall, which copies the cached endpoint,
 * timeout and port name. On the first call of this stub only, it also registers array, record and
 * response serializers. create_Material then fixes literal, untyped encoding, adds the stub's
 * headers and attachments, invokes, and unwraps the reply.
 */
package com.elvatix.tcservice.creatematerial;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axis.AxisEngine;
import org.apache.axis.AxisFault;
import org.apache.axis.NoEndPointException;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.ser.ArrayDeserializerFactory;
import org.apache.axis.encoding.ser.ArraySerializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.utils.JavaUtils;

/**
 * Axis stub of TC_Create_MaterialServiceHttpPort (document/literal, wrapped): the request goes as
 * create_Material/body, the answer is read from create_MaterialResponse/out.
 */
public class TC_Create_MaterialServiceHttpBindingStub extends Stub implements TC_Create_MaterialServicePortType {
    private static final String NS = "http://creatematerial.tcservice.elvatix.com";

    /**
     * One descriptor serves all instances; it is attached to every Call.
     */
    static OperationDesc _operation;

    static {
        _operation = new OperationDesc();
        _operation.setName("create_Material");
        // The input part named body has type ArrayOfTC_Create_Material. The two false flags keep
        // it out of both the request and response headers.
        ParameterDesc param = new ParameterDesc(new QName(NS, "body"), ParameterDesc.IN,
                new QName(NS, "ArrayOfTC_Create_Material"), TC_Create_Material[].class, false, false);
        param.setItemQName(new QName(NS, "TC_Create_Material"));
        _operation.addParameter(param);
        _operation.setReturnType(new QName(NS, "TC_Create_MaterialResponse"));
        _operation.setReturnClass(TC_Create_MaterialResponse.class);
        _operation.setReturnQName(new QName(NS, "out"));
        _operation.setStyle(Style.WRAPPED);
        _operation.setUse(Use.LITERAL);
    }

    public TC_Create_MaterialServiceHttpBindingStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
        this(service);
        // With no endpoint set, create_Material throws NoEndPointException, which is why the
        // service-only constructor alone yields a stub that cannot call.
        super.cachedEndpoint = endpointURL;
    }

    public TC_Create_MaterialServiceHttpBindingStub(javax.xml.rpc.Service service) throws AxisFault {
        // A null service is replaced by a new Axis Service. The cast on the next line requires any
        // passed service to be an Axis client Service, or a ClassCastException follows.
        super.service = service == null ? new Service() : service;
        ((Service) super.service).setTypeMappingVersion("1.2");
    }

    protected Call createCall() throws RemoteException {
        try {
            Call _call = super._createCall();
            if (super.cachedEndpoint != null) {
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if (super.cachedTimeout != null) {
                _call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                _call.setPortName(super.cachedPortName);
            }
            // The type mappings go to the service's registry, so only the first call registers.
            synchronized (this) {
                // The lock makes the check and the registration atomic, so racing first calls do
                // not both register.
                if (firstCall()) {
                    _call.setEncodingStyle(null);
                    QName itemQName = new QName(NS, "TC_Create_Material");
                    // The item QName serves as both component type and item element name, so each
                    // entry is written as a TC_Create_Material element.
                    _call.registerTypeMapping(TC_Create_Material[].class, new QName(NS, "ArrayOfTC_Create_Material"),
                            new ArraySerializerFactory(itemQName, itemQName), new ArrayDeserializerFactory(), false);
                    _call.registerTypeMapping(TC_Create_Material.class, itemQName,
                            BeanSerializerFactory.class, BeanDeserializerFactory.class, false);
                    _call.registerTypeMapping(TC_Create_MaterialResponse.class, new QName(NS, "TC_Create_MaterialResponse"),
                            BeanSerializerFactory.class, BeanDeserializerFactory.class, false);
                }
            }
            return _call;
        }
        catch (Throwable _t) {
            // Every failure, runtime errors included, surfaces as an AxisFault, which callers
            // catch as RemoteException.
            throw new AxisFault("Failure trying to get the Call object", _t);
        }
    }

    public TC_Create_MaterialResponse create_Material(TC_Create_Material[] body) throws RemoteException {
        // This is checked before any Call is created.
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call _call = createCall();
        _call.setOperation(_operation);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setEncodingStyle(null);
        // Turning off xsi:type attributes and multi-ref hrefs keeps the request body plain literal
        // XML.
        _call.setProperty(Call.SEND_TYPE_ATTR, Boolean.FALSE);
        _call.setProperty(AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new QName(NS, "create_Material"));
        // Any header elements added to the stub, such as credentials, are copied into this Call
        // here.
        setRequestHeaders(_call);
        setAttachments(_call);
        Object _resp = _call.invoke(new Object[] {body});
        // Axis can return a fault as the result object instead of throwing it; it is rethrown to
        // the caller here.
        if (_resp instanceof RemoteException) {
            throw (RemoteException) _resp;
        }
        extractAttachments(_call);
        try {
            return (TC_Create_MaterialResponse) _resp;
        } catch (Exception _exception) {
            // Runs only when the result is not the response bean already, letting Axis convert it
            // to that class.
            return (TC_Create_MaterialResponse) JavaUtils.convert(_resp, TC_Create_MaterialResponse.class);
        }
    }
}
