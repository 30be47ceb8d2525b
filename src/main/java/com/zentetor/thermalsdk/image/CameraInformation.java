/*
 * Holds one immutable set of camera metadata: descriptive strings, a pair of ThermalValue range
 * bounds, an integer field of view and a float focal length. Every field is public and final, and
 * the only constructor is private, so no code shown here creates instances. determineF1Type hands
 * the serial and article numbers to a static native function, and toString calls it on each use.
 * equals and hashCode cover the same sixteen fields, so equal instances hash alike.
 */
package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 * Provides extra camera information embedded in FLIR camera recordings.
 */
public final class CameraInformation {

    /** Gets the filter name. */
    public final String filter;

    /** Gets the lens name. */
    public final String lens;

    /** Gets the camera model. */
    public final String model;

    /** Gets the serial number. */
    public final String serialNumber;

    /**
     * The range bounds have no accessor beyond the fields themselves, and equality of two
     * instances depends on ThermalValue.equals, reached through Objects.equals.
     */
    public final ThermalValue rangeMin;
    public final ThermalValue rangeMax;

    /** Gets the program version. */
    public final String programVersion;

    /** Gets the article number. */
    public final String articleNumber;

    /** Gets the calibration title. */
    public final String calibrationTitle;

    /** Gets the lens serial number. */
    public final String lensSerialNumber;

    /** Gets the ARC version. */
    public final String arcVersion;

    /** Gets the ARC date. */
    public final String arcDate;

    /** Gets the ARC signature. */
    public final String arcSignature;

    /** Gets the country code. */
    public final String countryCode;

    /** Gets the horizontal field of view. */
    public final int horizontalFoV;

    /** Gets the focal length. */
    public final float focalLength;

    /**
     * Field of view and focal length arrive boxed and are unboxed on assignment, so a null Integer
     * or Float throws NullPointerException here. The ARCVersion parameter fills the arcVersion
     * field.
     */
    private CameraInformation(String filter, String lens, String model, String serialNumber, ThermalValue rangeMin, ThermalValue rangeMax, String programVersion, String articleNumber, String calibrationTitle, String lensSerialNumber, String ARCVersion, String arcDate, String arcSignature, String countryCode, Integer horizontalFoV, Float focalLength) {
        this.filter = filter;
        this.lens = lens;
        this.model = model;
        this.serialNumber = serialNumber;
        this.rangeMin = rangeMin;
        this.rangeMax = rangeMax;
        this.programVersion = programVersion;
        this.articleNumber = articleNumber;
        this.calibrationTitle = calibrationTitle;
        this.lensSerialNumber = lensSerialNumber;
        this.arcVersion = ARCVersion;
        this.arcDate = arcDate;
        this.arcSignature = arcSignature;
        this.countryCode = countryCode;
        this.horizontalFoV = horizontalFoV;
        this.focalLength = focalLength;
    }

    /**
     * Calculates an enum value associated with recognized camera.
     * @return enum value associated with recognized camera.
     */
    public FlirOneType determineF1Type() {
            // Nothing is cached: each call goes to native code again, passing the stored serial
            // and article numbers, either of which may be null.
            return nativeDetermineF1Type(serialNumber, articleNumber);
    }

    /**
     * Static and given only the two strings, so the result depends on nothing else in the
     * instance.
     */
    private static native FlirOneType nativeDetermineF1Type(String serialNumber, String articleNumber);

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CameraInformation that = (CameraInformation) o;
        // Primitive fields are compared first. Float.compare treats NaN as equal to NaN and 0.0f
        // as different from -0.0f, which matches how the boxed float hashes. Objects.equals lets
        // any reference field be null on both sides.
        return horizontalFoV == that.horizontalFoV &&
                Float.compare(that.focalLength, focalLength) == 0 &&
                Objects.equals(filter, that.filter) &&
                Objects.equals(lens, that.lens) &&
                Objects.equals(model, that.model) &&
                Objects.equals(serialNumber, that.serialNumber) &&
                Objects.equals(rangeMin, that.rangeMin) &&
                Objects.equals(rangeMax, that.rangeMax) &&
                Objects.equals(programVersion, that.programVersion) &&
                Objects.equals(articleNumber, that.articleNumber) &&
                Objects.equals(calibrationTitle, that.calibrationTitle) &&
                Objects.equals(lensSerialNumber, that.lensSerialNumber) &&
                Objects.equals(arcVersion, that.arcVersion) &&
                Objects.equals(arcDate, that.arcDate) &&
                Objects.equals(arcSignature, that.arcSignature) &&
                Objects.equals(countryCode, that.countryCode);
    }

    @Override
    public int hashCode() {
        // Boxes the two primitive fields, and the field set matches equals exactly.
        return Objects.hash(filter, lens, model, serialNumber, rangeMin, rangeMax, programVersion, articleNumber, calibrationTitle, lensSerialNumber, arcVersion, arcDate, arcSignature, countryCode, horizontalFoV, focalLength);
    }

    @Override
    public String toString() {
        // Calls determineF1Type, so each string conversion makes a native call, and a null result
        // from it makes name() throw NullPointerException.
        return "CameraInformation{" +
                "filter='" + filter + '\'' +
                ", lens='" + lens + '\'' +
                ", model='" + model + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", rangeMin=" + rangeMin +
                ", rangeMax=" + rangeMax +
                ", programVersion='" + programVersion + '\'' +
                ", articleNumber='" + articleNumber + '\'' +
                ", calibrationTitle='" + calibrationTitle + '\'' +
                ", lensSerialNumber='" + lensSerialNumber + '\'' +
                ", arcVersion='" + arcVersion + '\'' +
                ", arcDate='" + arcDate + '\'' +
                ", arcSignature='" + arcSignature + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", determinedF1Type='" + determineF1Type().name() + '\'' +
                ", horizontalFoV=" + horizontalFoV +
                ", focalLength=" + focalLength +
                '}';
    }
}
