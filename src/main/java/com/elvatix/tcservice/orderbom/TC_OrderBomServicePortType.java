/*
 * Remote interface of the order BOM port: one call taking a string body.
 */
package com.elvatix.tcservice.orderbom;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface TC_OrderBomServicePortType extends Remote {
    public TC_OrderBomResponse ecn_OrderBom(String body) throws RemoteException;
}
