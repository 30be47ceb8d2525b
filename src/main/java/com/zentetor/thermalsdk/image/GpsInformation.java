package com.zentetor.thermalsdk.image;

import java.util.Date;
import java.util.Objects;

/**
 * Provides GPS information embedded in FLIR image files.
 */
public final class GpsInformation {

    /**
     * Specifies whether this struct provides valid GPS information.
     */
    private boolean isValid;

    /**
     * Defines the accuracy of the position fix.
     */
    private float dop;

    /**
     * Defines altitude with respect to the reference altitude.
     */
    private float altitude;

    /**
     * Defines the reference altitude: sea level or below sea level.
     */
    private AltitudeReference altitudeRef;

    /**
     * Indicates the latitude of the camera location.
     */
    private double latitude;

    /**
     * Latitude reference: 'N', 'S' or empty.
     */
    private String latitudeRef;

    /**
     * Indicates the longitude of the camera location.
     */
    private double longitude;

    /**
     * Longitude reference: 'E', 'W' or empty.
     */
    private String longitudeRef;

    /**
     * Geodetic datum used by this GPS receiver, as a string.
     */
    private String mapDatum;

    /**
     * Specifies the number of satellites used in calculating this fix, as a
     * string.
     */
    private String satellites;

    /**
     * Provides the date and time of the GPS fix.
     */
    private Date timeStamp;


    /**
     * Initializes a new instance of the GpsInformation class. Constructed class
     * will contain empty GPS data.
     */
    private GpsInformation() {
        // Placeholder values. A latitude and longitude of -1 leave isValid false, the empty refs
        // pass validation, and the timestamp is Date(0), the start of the epoch.
        this(-1, -1, -1, "", "", AltitudeReference.SEA_LEVEL, -1, "WGS84", "", new Date(0));
    }

    /**
     * Initializes a new instance of the GpsInformation class.
     *
     * @param latitude
     *            the latitude.
     * @param longitude
     *            the longitude.
     */
    public GpsInformation(double latitude, double longitude) {
        // Only the position is given; the other fields take the same placeholders as the
        // no-argument constructor. For example (59.3, 18.0) is valid, while (59.3, -18.0) is not.
        this(latitude, longitude, -1, "", "", AltitudeReference.SEA_LEVEL, -1, "WGS84", "", new Date(0));
    }

    /**
     * Initializes a new instance of the GpsInformation class.
     *
     * @param latitude
     *            the latitude.
     * @param longitude
     *            the longitude.
     * @param altitude
     *            the altitude.
     * @param latitudeRef
     *            the latitude ref.
     * @param longitudeRef
     *            the longitude ref.
     * @param altitudeRef
     *            the altitude ref.
     * @param dop
     *            the dop.
     * @param mapDatum
     *            the map datum.
     * @param satellites
     *            the satellites.
     * @param timeStamp
     *            the time stamp.
     * @throws IllegalArgumentException
     *             if latitudeRef or longitudeRef is not a valid value.
     */
    public GpsInformation(double latitude, double longitude, float altitude, String latitudeRef, String longitudeRef, AltitudeReference altitudeRef, float dop, String mapDatum, String satellites, Date timeStamp) throws IllegalArgumentException{
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        // The check is case-sensitive: only "", "N" or "S" pass, so "n" is rejected. A null
        // latitudeRef throws NullPointerException from isEmpty, not IllegalArgumentException.
        if(latitudeRef.isEmpty() || "N".equals(latitudeRef) || "S".equals(latitudeRef))
            this.latitudeRef = latitudeRef;
        else
            throw new IllegalArgumentException("Provided LatitudeRef value is incorrect: " + latitudeRef + " - valid values are 'N' for the north latitude, and 'S' for the south latitude.");
        // Same rule for longitude: only "", "E" or "W" pass, and a null value throws
        // NullPointerException.
        if(longitudeRef.isEmpty() || "E".equals(longitudeRef) || "W".equals(longitudeRef))
            this.longitudeRef = longitudeRef;
        else
            throw new IllegalArgumentException("Provided LongitudeRef value is incorrect: " + longitudeRef + " - valid values are 'E' for the east longitude, and 'W' for the west longitude.");
        this.altitudeRef = altitudeRef;
        this.dop = dop;
        this.mapDatum = mapDatum;
        this.satellites = satellites;
        this.timeStamp = timeStamp;

        // isValid needs both coordinates strictly positive. Zero or any negative value leaves it
        // false, and setLatitude and setLongitude set it again by the same rule.
        if(latitude > 0.0 && longitude > 0.0)
            isValid = true;
    }

    /**
     * Gets a value indicating whether the GPS information is valid, which means that it contains latitude > 0.0 and longitude > 0.0
     * @return the is valid flag.
     */
    public boolean isValid() { return isValid; }

    /**
     * Gets the DOP value.
     *
     * @return the dop.
     */
    public double getDop() {
        // The float field is widened to double, so a stored 0.1f reads back as
        // 0.10000000149011612.
        return dop;
    }

    /**
     * Sets the DOP value.
     *
     * @param dop the dop.
     */
    public void setDop(float dop) {
        this.dop = dop;
    }

    /**
     * Gets the altitude.
     *
     * @return the altitude.
     */
    public double getAltitude() {
        // Widened from float like getDop, so the precision is that of a float.
        return altitude;
    }

    /**
     * Sets the altitude.
     *
     * @param altitude the altitude.
     */
    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    /**
     * Gets the reference altitude.
     *
     * @return the altitude ref.
     */
    public AltitudeReference getAltitudeRef() {
        return altitudeRef;
    }

    /**
     * Sets the reference altitude.
     *
     * @param altitudeRef the altitude ref.
     */
    public void setAltitudeRef(AltitudeReference altitudeRef) {
        this.altitudeRef = altitudeRef;
    }

    /**
     * Gets the latitude.
     *
     * @return the latitude.
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * Sets the latitude.
     *
     * @param latitude the latitude.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
        isValid = this.latitude > 0.0 && this.longitude > 0.0;
    }

    /**
     * Gets the reference latitude.
     *
     * @return the latitude ref.
     */
    public String getLatitudeRef() {
        return latitudeRef;
    }

    /**
     * Sets the reference latitude.
     *
     * @param latitudeRef the latitude ref.
     * @throws IllegalArgumentException
     *             if latitudeRef is neither of: '', 'N', 'S'
     */
    public void setLatitudeRef(String latitudeRef) throws java.lang.IllegalArgumentException {
        // When the value is rejected, the exception is thrown before assignment, so the previous
        // value stays.
        if(latitudeRef.isEmpty() || "N".equals(latitudeRef) || "S".equals(latitudeRef))
            this.latitudeRef = latitudeRef;
        else
            throw new IllegalArgumentException("Provided LatitudeRef value is incorrect: " + latitudeRef + " - valid values are 'N' for the north latitude, and 'S' for the south latitude.");
    }

    /**
     * Gets the longitude.
     *
     * @return the longitude.
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * Sets the longitude.
     *
     * @param longitude the longitude.
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
        isValid = this.latitude > 0.0 && this.longitude > 0.0;
    }

    /**
     * Gets the reference longitude.
     *
     * @return the longitude ref.
     */
    public String getLongitudeRef() {
        return longitudeRef;
    }

    /**
     * Sets the reference longitude.
     *
     * @param longitudeRef the longitude ref.
     * @throws IllegalArgumentException
     *             if longitudeRef is neither of: '', 'E', 'W'
     */
    public void setLongitudeRef(String longitudeRef) throws IllegalArgumentException {
        // Same as setLatitudeRef: a rejected value leaves the old one in place.
        if(longitudeRef.isEmpty() || "E".equals(longitudeRef) || "W".equals(longitudeRef))
            this.longitudeRef = longitudeRef;
        else
            throw new IllegalArgumentException("Provided LongitudeRef value is incorrect: " + longitudeRef + " - valid values are 'E' for the east longitude, and 'W' for the west longitude.");
    }

    /**
     * Gets the map datum.
     *
     * @return the map datum.
     */
    public String getMapDatum() {
        return mapDatum;
    }

    /**
     * Sets the map datum.
     *
     * @param mapDatum the map datum.
     */
    public void setMapDatum(String mapDatum) {
        this.mapDatum = mapDatum;
    }

    /**
     * Gets the satellites.
     *
     * @return the satellites.
     */
    public String getSatellites() {
        return satellites;
    }

    /**
     * Sets the satellites.
     *
     * @param satellites the satellites.
     */
    public void setSatellites(String satellites) {
        this.satellites = satellites;
    }

    /**
     * Gets the time stamp.
     *
     * @return the time stamp.
     */
    public Date getTimeStamp() {
        // Returns the stored Date itself. Date is mutable, so a caller changing it also changes
        // this object's equals and hashCode results.
        return timeStamp;
    }

    /**
     * Sets the time stamp.
     *
     * @param timeStamp the time stamp.
     */
    public void setTimeStamp(Date timeStamp) {
        // Stores the given Date reference. A null is accepted, and equals, hashCode and toString
        // handle it.
        this.timeStamp = timeStamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GpsInformation that = (GpsInformation) o;
        // isValid is compared too; it follows the coordinates. Float.compare and Double.compare
        // make NaN equal to NaN.
        return isValid == that.isValid &&
                Float.compare(that.dop, dop) == 0 &&
                Float.compare(that.altitude, altitude) == 0 &&
                altitudeRef == that.altitudeRef &&
                Double.compare(that.latitude, latitude) == 0 &&
                Double.compare(that.longitude, longitude) == 0 &&
                Objects.equals(timeStamp, that.timeStamp) &&
                Objects.equals(latitudeRef, that.latitudeRef) &&
                Objects.equals(longitudeRef, that.longitudeRef) &&
                Objects.equals(mapDatum, that.mapDatum) &&
                Objects.equals(satellites, that.satellites);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects hash equally. Mutating any field
        // changes the hash, so don't mutate an instance while it is a key in a hash-based
        // collection.
        return Objects.hash(isValid, dop, altitude, altitudeRef, latitude, latitudeRef, longitude, longitudeRef, mapDatum, satellites, timeStamp);
    }

    @Override
    public String toString() {
        return "GpsInformation{" +
                "isValid=" + isValid +
                ", dop=" + dop +
                ", altitude=" + altitude +
                ", altitudeRef=" + altitudeRef +
                ", latitude=" + latitude +
                ", latitudeRef='" + latitudeRef + '\'' +
                ", longitude=" + longitude +
                ", longitudeRef='" + longitudeRef + '\'' +
                ", mapDatum='" + mapDatum + '\'' +
                ", satellites='" + satellites + '\'' +
                ", timeStamp=" + timeStamp +
                '}';
    }

    /**
     * SEA_LEVEL is the value both shorter constructors use.
     */
    public enum AltitudeReference{
        SEA_LEVEL, BELOW_SEA_LEVEL
    }
}
