/*
 * Remote contract of one operation: an array of TC_Create_Bom bodies in, one response out.
 */
package com.elvatix.tcservice.createBom;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface TC_Create_BomServicePortType extends Remote {
    public TC_Create_BomResponse create_Bom(TC_Create_Bom[] body) throws RemoteException;
}
