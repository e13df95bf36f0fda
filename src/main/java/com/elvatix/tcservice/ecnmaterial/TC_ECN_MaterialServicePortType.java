/*
 * Remote interface of the ECN material port: one call that sends an array of material records and
 * returns a response.
 */
package com.elvatix.tcservice.ecnmaterial;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface TC_ECN_MaterialServicePortType extends Remote {
    public TC_ECN_MaterialResponse ecnMaterial(TC_ECN_Material[] body) throws RemoteException;
}
