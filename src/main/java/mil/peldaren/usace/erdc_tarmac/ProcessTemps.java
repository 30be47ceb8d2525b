/*
 * Holds a Mat and a percDef value together as one mutable result.
 */
package mil.peldaren.usace.erdc_tarmac;

import org.opencv.core.Mat;

public class ProcessTemps {

    public Mat mat;
    public double percDef;

    public ProcessTemps(Mat mat, double percDef) {
        this.mat = mat;
        this.percDef = percDef;
    }
}
