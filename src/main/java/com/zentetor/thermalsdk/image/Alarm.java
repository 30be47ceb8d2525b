package com.zentetor.thermalsdk.image;

/**
 * Package-private, so only classes in this package can subclass it. HumidityAlarm and
 * InsulationAlarm extend it and inherit these accessors.
 */
abstract class Alarm {

    /* Abstract class skeleton used to implement different kinds of alarms in thermal images, like the isotherm alarm. */

    /** Gets the name of the alarm */
    public String getName(){
        return null;
    }
    /** Sets the name of the alarm */
    public void setName(String val){}
    /** Gets a value indicating whether to display isotherm indication */
    public boolean isIsoIndication(){
        return false;
    }
    /** Sets a value indicating whether to display isotherm indication */
    public void setIsoIndication() {}

    /** Gets a value indicating whether to display isotherm coverage */
    public boolean isIsoCoverage(){ return false; }
    /** Sets a value indicating whether to display isotherm coverage */
    public void setIsoCoverage(boolean val){ }

}
