/*
 * Mutable value object for one named circular area, holding a radius, a unique id and a centre as
 * two doubles. equals, hashCode and toString all use the same five fields, so two areas with
 * identical fields are interchangeable as set or map keys.
 */
package com.lanrilor.sdk.configuration;

import com.lanrilor.util.ObjectUtility;

public class GeofenceArea {
    private String name;
    private int radius;
    private String uniqueId;
    private double centerX;
    private double centerY;

    /**
     * Defaults to empty strings and zeros, so a default-built area never returns null from its
     * getters; the other constructor and the setters accept null.
     */
    public GeofenceArea() {
        name = "";
        radius = 0;
        uniqueId = "";
        centerX = 0.0;
        centerY = 0.0;
    }

    public GeofenceArea(String name, int radius, String uniqueId, double centerX, double centerY) {
        this.name = name;
        this.radius = radius;
        this.uniqueId = uniqueId;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public String getName() {
        return name;
    }

    /**
     * Uses only its int arguments and none of the fields, e.g. formatPoint(3, -4) gives "(3,-4)".
     */
    public String formatPoint(int x, int y) {
        return "(" + x + "," + y + ")";
    }

    public void setCenterX(double centerX){
        this.centerX = centerX;
    }

    public void setRadius(int radius){
        this.radius = radius;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRadius() {
        return radius;
    }

    public void setCenterY(double centerY){
        this.centerY = centerY;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public double getCenterX(){
        return centerX;
    }

    public double getCenterY(){
        return centerY;
    }


    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        // An exact class match means a subclass instance never equals a GeofenceArea.
        if (GeofenceArea.class != other.getClass())  return false;

        GeofenceArea area = (GeofenceArea) other;
        return this.radius == area.radius &&
                ObjectUtility.objectsEqual(this.centerX, area.centerX) &&
                ObjectUtility.objectsEqual(this.centerY, area.centerY) &&
                ObjectUtility.objectsEqual(this.name,area.name) &&
                ObjectUtility.objectsEqual(this.uniqueId,area.uniqueId);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares; changing any of them through a setter after the
        // area is put in a hash set or map stops it from being found there.
        return ObjectUtility.hashObjects(this.name, this.radius, this.uniqueId, this.centerX, this.centerY);
    }

    @Override
    public String toString() {
        // e.g. name A, radius 50, id x1, centre 1.5, 2.0 gives "(Name: A, Radius: 50, UniqueID:
        // x1, Location: (1.5,2.0) )".
        return "(Name: " + this.name + ", Radius: " + this.radius + ", UniqueID: " + this.uniqueId + ", Location: (" + this.centerX + "," + this.centerY + ") )";
    }
}
