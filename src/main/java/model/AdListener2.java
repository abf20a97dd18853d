/*
 * Plain public fields with no defaults, so any field left unassigned reads null.
 * RequestManager.toDevice fills every field except deviceId.
 */
package model;

/**
 * One device bound to the account, as listed on the device screens.
 */
public class AdListener2 {
    public String id;
    public String name;
    public String account;
    public String token;
    public String deviceId;
    public String deviceName;
    public String model;
    public String label;
}
