package uk.co.beldanor.lib.db.entities;

/**
 * A taxi shown on the pickup map: its id, its last position and the heading its marker points in
 * (degrees clockwise from north).
 */
public class Vehicle {

    public int id_vehicle;
    public double latitude;
    public double longitude;
    public float bearing;

    public Vehicle() {}
}
