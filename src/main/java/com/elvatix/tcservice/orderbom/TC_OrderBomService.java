/*
 * Declares the client contract for the order BOM web service: the endpoint address and a port
 * proxy for it or for a given URL.
 */
package com.elvatix.tcservice.orderbom;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface TC_OrderBomService extends Service {
    public String getTC_OrderBomServiceHttpPortAddress();

    public TC_OrderBomServicePortType getTC_OrderBomServiceHttpPort() throws ServiceException;

    public TC_OrderBomServicePortType getTC_OrderBomServiceHttpPort(URL portAddress) throws ServiceException;
}
