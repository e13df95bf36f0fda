/*
 * Declares how a client gets the BOM-creation port: its configured address, a stub at that
 * address, or a stub at a URL the caller chooses.
 */
package com.elvatix.tcservice.createBom;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface TC_Create_BomService extends Service {
    public String getTC_Create_BomServiceHttpPortAddress();

    public TC_Create_BomServicePortType getTC_Create_BomServiceHttpPort() throws ServiceException;

    public TC_Create_BomServicePortType getTC_Create_BomServiceHttpPort(URL portAddress) throws ServiceException;
}
