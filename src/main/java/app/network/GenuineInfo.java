/*
 * Holds the fields of the genuine-check answer: serial number, model and production time.
 */
package app.network;

/**
 * Answer of the printer genuine-check query (/api/pinfo): the printer the server vouches for. A
 * missing answer means the printer is not genuine.
 */
public class GenuineInfo {
    public String sno;
    public String model;
    public String productTime;
}
