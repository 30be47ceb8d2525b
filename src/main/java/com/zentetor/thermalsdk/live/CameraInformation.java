/*
 * Holds a fixed snapshot of a camera's identity and firmware details, with an optional nested
 * block of extra details in AceLiveCameraInfo. Callers fill a Builder, and build() checks that
 * name is set before copying every value into the final fields. Equality, hashing and the string
 * form all cover the same fourteen fields. determineF1Type passes serialNumber and article to a
 * native routine and returns its answer.
 */
package com.zentetor.thermalsdk.live;

import com.zentetor.thermalsdk.image.FlirOneType;

import java.util.Objects;

/**
 * This class holds detailed information about a camera
 */
public final class CameraInformation implements Cloneable {
    /**
     * Only this field is checked by Builder.build(); every other field may be null or, for width
     * and height, zero.
     */
    public final String name;
    public final String displayName;
    public final String description;
    public final String serialNumber;
    public final String osImageKitName;
    public final String swCombinationVersion;
    public final String confKitName;
    public final String article;
    public final String date;
    public final int width;
    public final int height;
    public final String firmwareRevision;
    public final String hwType;
    /**
     * Holds a reference to a mutable object, so changing that object's public fields after
     * construction changes this instance's equals and hashCode results.
     */
    public final AceLiveCameraInfo aceLiveCameraInfo;

    /**
     * Package-private; gives an instance with all references null and both sizes zero, skipping
     * the Builder's name check.
     */
    CameraInformation() {
        this.name = null;
        this.displayName = null;
        this.description = null;
        this.serialNumber = null;
        this.osImageKitName = null;
        this.swCombinationVersion = null;
        this.confKitName = null;
        this.article = null;
        this.date = null;
        this.width = 0;
        this.height = 0;
        this.firmwareRevision = null;
        this.hwType = null;
        this.aceLiveCameraInfo = null;
    }

    /**
     * Stores each argument as given with no checks; Builder.build() is the path that enforces a
     * non-null name.
     */
    CameraInformation(String name, String displayName, String description, String serialNumber, String osImageKitName, String swCombinationVersion, String confKitName, String article, String date, int width, int height, String firmwareRevision, String hwType, AceLiveCameraInfo aceLiveCameraInfo) {
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.serialNumber = serialNumber;
        this.osImageKitName = osImageKitName;
        this.swCombinationVersion = swCombinationVersion;
        this.confKitName = confKitName;
        this.article = article;
        this.date = date;
        this.width = width;
        this.height = height;
        this.firmwareRevision = firmwareRevision;
        this.hwType = hwType;
        this.aceLiveCameraInfo = aceLiveCameraInfo;
    }

    /**
     * Determines F1 type by report of Native library, based on serial number and article.
     *
     * @return Report of F1 device type by native library
     */
    public FlirOneType determineF1Type() {
        // Either argument may be null when the instance came from the empty constructor, and the
        // native routine receives it unchanged.
        return nativeDetermineF1Type(serialNumber, article);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes rather than using instanceof is enough here because the class is
        // final.
        if (o == null || getClass() != o.getClass()) return false;
        CameraInformation that = (CameraInformation) o;
        // Compares the two ints first, then uses Objects.equals so that two null strings count as
        // equal. The nested AceLiveCameraInfo is compared by its own field-by-field equals, not by
        // reference.
        return width == that.width &&
                height == that.height &&
                Objects.equals(name, that.name) &&
                Objects.equals(displayName, that.displayName) &&
                Objects.equals(description, that.description) &&
                Objects.equals(serialNumber, that.serialNumber) &&
                Objects.equals(osImageKitName, that.osImageKitName) &&
                Objects.equals(swCombinationVersion, that.swCombinationVersion) &&
                Objects.equals(confKitName, that.confKitName) &&
                Objects.equals(article, that.article) &&
                Objects.equals(date, that.date) &&
                Objects.equals(firmwareRevision, that.firmwareRevision) &&
                Objects.equals(hwType, that.hwType) &&
                Objects.equals(aceLiveCameraInfo, that.aceLiveCameraInfo);
    }

    @Override
    public int hashCode() {
        // Hashes the same fourteen fields that equals compares, so equal instances always hash
        // alike. For example, two instances built with only name "A" set are equal and give the
        // same hash.
        return Objects.hash(name, displayName, description, serialNumber, osImageKitName, swCombinationVersion, confKitName, article, date, width, height, firmwareRevision, hwType, aceLiveCameraInfo);
    }

    @Override
    public String toString() {
        // Null fields print as the text null; the nested object prints through its own toString.
        return "CameraInformation{" +
                "name='" + name + '\'' +
                ", displayName='" + displayName + '\'' +
                ", description='" + description + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", oSImagekitName='" + osImageKitName + '\'' +
                ", sWCombinationVersion='" + swCombinationVersion + '\'' +
                ", confKitName='" + confKitName + '\'' +
                ", article='" + article + '\'' +
                ", date='" + date + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", firmwareRevision=" + firmwareRevision +
                ", hwType=" + hwType +
                ", aceLiveCameraInfo=" + aceLiveCameraInfo +
                '}';
    }

    /**
     * Builder class for creating immutable CameraInformation objects.
     */
    public static class Builder {
        /**
         * Each field starts as null, or 0 for width and height, until its setter is called.
         */
        private String name;
        private String displayName;
        private String description;
        private String serialNumber;
        private String osImageKitName;
        private String swCombinationVersion;
        private String confKitName;
        private String article;
        private String date;
        private int width;
        private int height;
        private String firmwareRevision;
        private String hwType;
        private AceLiveCameraInfo aceLiveCameraInfo;

        public Builder() {
        }

        /**
         * Each setter overwrites the previous value and returns this for chaining, so with
         * name("a").name("b") the builder keeps "b"; passing null clears the value again.
         */
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder displayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder serialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public Builder osImageKitName(String osImageKitName) {
            this.osImageKitName = osImageKitName;
            return this;
        }

        public Builder swCombinationVersion(String swCombinationVersion) {
            this.swCombinationVersion = swCombinationVersion;
            return this;
        }

        public Builder confKitName(String confKitName) {
            this.confKitName = confKitName;
            return this;
        }

        public Builder article(String article) {
            this.article = article;
            return this;
        }

        public Builder date(String date) {
            this.date = date;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder firmwareRevision(String firmwareRevision) {
            this.firmwareRevision = firmwareRevision;
            return this;
        }

        public Builder hwType(String hwType) {
            this.hwType = hwType;
            return this;
        }

        public Builder aceLiveCameraInfo(AceLiveCameraInfo aceLiveCameraInfo) {
            this.aceLiveCameraInfo = aceLiveCameraInfo;
            return this;
        }

        /**
         * Builds the CameraInformation instance
         *
         * @throws IllegalStateException if the name has not been set
         */
        public CameraInformation build() {
            // Rejects only a null name, so an empty string still passes.
            throwIfNull("name", this.name);

            // Can be called more than once; each call creates a new instance from the current
            // values. The same AceLiveCameraInfo reference goes into every instance built.
            return new CameraInformation(this.name, this.displayName, this.description, this.serialNumber, this.osImageKitName, this.swCombinationVersion, this.confKitName, this.article, this.date, this.width, this.height, this.firmwareRevision, this.hwType, this.aceLiveCameraInfo);
        }

        /**
         * Message combines the given label with a fixed phrase, for example "name object is not
         * allowed to be null".
         */
        private static void throwIfNull(String nameOfVariable, Object instance) {
            if (instance == null) {
                throw new IllegalStateException(nameOfVariable + " object is not allowed to be null");
            }
        }
    }

    /**
     * Mutable record of extra camera details that CameraInformation holds by reference and
     * includes in its own equality, hash and string form.
     */
    public static class AceLiveCameraInfo {

        /**
         * All eight fields are public and not final, so any holder can change them after
         * construction.
         */
        public String serialNumber;
        public String buildNumber;
        public String hardwareInfo;
        public String fpga;
        public String hwModule;
        public String lensInfo;
        public String calibrationDate;
        public String fov;

        public AceLiveCameraInfo(
                String serialNumber,
                String buildNumber,
                String hardwareInfo,
                String fpga,
                String hwModule,
                String lensInfo,
                String calibrationDate,
                String fov
        ) {
            this.serialNumber = serialNumber;
            this.buildNumber = buildNumber;
            this.hardwareInfo = hardwareInfo;
            this.fpga = fpga;
            this.hwModule = hwModule;
            this.lensInfo = lensInfo;
            this.calibrationDate = calibrationDate;
            this.fov = fov;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            AceLiveCameraInfo that = (AceLiveCameraInfo) o;
            // Compares all eight string fields with Objects.equals, so pairs of nulls match.
            return Objects.equals(serialNumber, that.serialNumber) &&
                    Objects.equals(buildNumber, that.buildNumber) &&
                    Objects.equals(hardwareInfo, that.hardwareInfo) &&
                    Objects.equals(fpga, that.fpga) &&
                    Objects.equals(hwModule, that.hwModule) &&
                    Objects.equals(lensInfo, that.lensInfo) &&
                    Objects.equals(calibrationDate, that.calibrationDate) &&
                    Objects.equals(fov, that.fov);
        }

        @Override
        public int hashCode() {
            // Covers the same eight fields as equals; because the fields are mutable, the result
            // changes whenever one of them is reassigned.
            return Objects.hash(serialNumber, buildNumber, hardwareInfo, fpga, hwModule, lensInfo, calibrationDate, fov);
        }

        @Override
        public String toString() {
            return "AceLiveCameraInfo{" +
                    "serialNumber='" + serialNumber + '\'' +
                    ", buildNumber='" + buildNumber + '\'' +
                    ", hardwareInfo='" + hardwareInfo + '\'' +
                    ", fpga='" + fpga + '\'' +
                    ", hwModule='" + hwModule + '\'' +
                    ", lensInfo='" + lensInfo + '\'' +
                    ", calibrationDate='" + calibrationDate + '\'' +
                    ", fov='" + fov + '\'' +
                    '}';
        }
    }

    /**
     * Native method for determining F1 type.
     *
     * @param serialNumber Serial Number of the camera
     * @param article Specific Article code of the Camera
     * @return Type of camera, according native library.
     */
    private static native FlirOneType nativeDetermineF1Type(String serialNumber, String article);
}
