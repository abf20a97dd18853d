/*
 * Names three kinds of log: connect info, connect status and common.
 */
package vpn;

public enum LogType {
    ConnectInfoLog,
    ConnectStatusLog,CommonLog;


}
