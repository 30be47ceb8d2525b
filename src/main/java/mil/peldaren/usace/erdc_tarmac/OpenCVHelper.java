/*
 * Stateless OpenCV helpers. The Otsu routines return both the threshold mask and a copy of the
 * input keeping only the masked pixels. One routine erodes a mask, and one fills a 3-channel Mat
 * from a byte array. Three routines compute local standard deviation maps, either with box filters
 * as sqrt(|E[x²]−E[x]²|) or with a per-pixel window loop. A last one keeps only the pixels on
 * Canny edges. Every method allocates the Mats it returns, except erodeMask, which changes its
 * argument in place.
 */
package mil.peldaren.usace.erdc_tarmac;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDouble;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class OpenCVHelper {
    /**
     * Expects a 3-channel BGR image, because the grey conversion needs it. It returns {mask,
     * masked copy}.
     */
    public Mat[] otsuSegment(Mat greyMat) {
        Mat thresh = new Mat();
        Mat blurred = new Mat();
        Mat newGrey = new Mat();
        Mat greyMatOut = new Mat();

        Imgproc.cvtColor(greyMat, newGrey, Imgproc.COLOR_BGR2GRAY);
        double k_size = 5;
        Imgproc.blur(newGrey, blurred, new Size(k_size, k_size));
        // With threshold 0 and THRESH_OTSU (BINARY is 0), Otsu picks the cut-off; pixels above it
        // become 255 and the rest become 0.
        Imgproc.threshold(blurred, thresh, 0, 255, Imgproc.THRESH_OTSU);


        Core.add(greyMatOut, Scalar.all(0), greyMatOut);
        // copyTo with a mask copies only the pixels where thresh is non-zero, so the masked copy
        // keeps the original colour values.
        greyMat.copyTo(greyMatOut, thresh);
        Mat[] threshGreyReturn = {thresh, greyMatOut};
        return threshGreyReturn;
    }

    /**
     * Takes a single-channel image of any depth. Min-max normalization to 8-bit lets Otsu run: a
     * range of 20..40 maps 20→0, 30→128 and 40→255. The masked copy keeps the original values.
     */
    public Mat[] otsuSegment2(Mat greyMat, int kernelSize) {
        Mat thresh = new Mat();
        Mat blurred = new Mat();
        Mat newGrey = new Mat();
        Mat greyMatOut = new Mat();

        Mat normalizedMat = new Mat();
        Core.normalize(greyMat, normalizedMat, 0, 255, Core.NORM_MINMAX, CvType.CV_8UC1);

        Imgproc.blur(normalizedMat, blurred, new Size(kernelSize, kernelSize));
        Imgproc.threshold(blurred, thresh, 0, 255, Imgproc.THRESH_OTSU);

        Core.add(greyMatOut, Scalar.all(0), greyMatOut);
        greyMat.copyTo(greyMatOut, thresh);
        Mat[] threshGreyReturn = {thresh, greyMatOut};
        return threshGreyReturn;
    }

    public Mat erodeMask(Mat in, int kernelSize) {
        // A kernel of side 2k+1 strips k pixels from every mask edge; k = 2 gives a 5x5 rectangle.
        Mat erodeKernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(2*kernelSize+1,2*kernelSize+1));
        Imgproc.erode(in, in, erodeKernel);
        erodeKernel.release();
        return in;
    }

    public Mat byteArrayToMat(byte[] byteArray, int height, int width) {
        // Create an OpenCV Mat object
        Mat mat = new Mat(height, width, CvType.CV_8UC3);
        Mat image = new Mat(height, width, CvType.CV_8UC3);

        // Convert the byte array to a Mat object
        Imgproc.cvtColor(mat,image,Imgproc.COLOR_RGBA2BGR);
        image.put(0, 0, byteArray);

        return image;
    }

    // Statistics methods
    public Mat imgStats(Mat image) {
        // Process image
        Mat filterMean = new Mat();
        Mat numerator = new Mat();
        Mat std = new Mat();
        Mat denominator = new Mat();
        int KERNEL_SIZE = 3;

        // Local variance is mean(x²) − mean(x)² over a 3x3 box. For values 2 and 4 in equal
        // numbers, this is 10 − 9 = 1, giving std 1. absdiff keeps rounding from going negative
        // before sqrt.
        Imgproc.blur(image, filterMean, new Size(KERNEL_SIZE, KERNEL_SIZE), new Point(-1, -1),Core.BORDER_DEFAULT);

        Mat image2 = new Mat();

        Core.multiply(image, image, image2);
        Imgproc.blur(image2, numerator, new Size(KERNEL_SIZE, KERNEL_SIZE), new Point(-1, -1),Core.BORDER_DEFAULT);
        Core.multiply(filterMean, filterMean, denominator);

        Mat image3 = new Mat();

        Core.absdiff(numerator, denominator, image3);
        image3.convertTo(image3, CvType.CV_32F);

        Core.sqrt(image3, std);

        Mat std2 = new Mat();
        // convertTo uses only the depth of the requested type, so the result keeps the input's
        // channel count as 8-bit values, rounded and clamped to 0..255.
        std.convertTo(std2, CvType.CV_8UC4);

        return std2;
    }
    /**
     * Same formula with a chosen window, reusing filterMean as the output. Core.sqrt works on
     * floating-point data, so the image should already be 32F or 64F.
     */
    public Mat imgStats2(Mat image, int size) {
        Mat filterMean = new Mat();

        Imgproc.blur(image, filterMean, new Size(size, size), new Point(-1, -1),Core.BORDER_DEFAULT);

        Mat image2 = new Mat();

        Core.multiply(image, image, image2);
        Mat numerator = new Mat();
        Imgproc.blur(image2, numerator, new Size(size, size), new Point(-1, -1),Core.BORDER_DEFAULT);
        Core.multiply(filterMean, filterMean, filterMean);

        Core.absdiff(numerator, filterMean, filterMean);
        Core.sqrt(filterMean, filterMean);

        return filterMean;
    }

    /**
     * Computes the population standard deviation of each pixel's window directly, at a cost of
     * rows*cols*filterSize² reads. Near borders the window is clipped, not padded: filterSize 5 at
     * (0,0) uses only rows and columns 0..2.
     */
    public Mat imgStats3(Mat image, int filterSize) {
        int rows = image.rows();
        int cols = image.cols();

        Mat output = new Mat(rows, cols, CvType.CV_32FC1);

        for (int y = 0; y < rows; ++y) {
            for (int x = 0; x < cols; ++x) {
                // Extract the sub-window from the input image
                Mat subImage = image.submat(Math.max(0, y - filterSize / 2),
                        Math.min(rows, y + filterSize / 2 + 1),
                        Math.max(0, x - filterSize / 2),
                        Math.min(cols, x + filterSize / 2 + 1));

                MatOfDouble mean = new MatOfDouble();
                MatOfDouble stddev = new MatOfDouble();
                Core.meanStdDev(subImage, mean, stddev);

                // The standard deviation is stored in the stddev[0] variable
                output.put(y, x, stddev.get(0,0));
            }
        }

        return output;
    }


    /**
     * Blurs with a 10x10 box, then runs Canny with very low hysteresis thresholds (0.1 and 0.3),
     * so weak gradients count as edges. Only the pixels of greyMat on those edges are returned.
     */
    public Mat segmentImage(Mat greyMat) {
        Mat thresh = new Mat();
        Mat newGrey = new Mat();
        Mat greyMatOut = new Mat();

        double k_size = 10;
        Imgproc.cvtColor(greyMat, newGrey, Imgproc.COLOR_BGR2GRAY);
        Imgproc.blur(newGrey, newGrey, new Size(k_size, k_size));
        double threshold1 = 0.1;
        double threshold2 = threshold1 * 3;

        Imgproc.Canny(newGrey, thresh, threshold1, threshold2, 3);

        Core.add(greyMatOut, Scalar.all(0), greyMatOut);
        greyMat.copyTo(greyMatOut, thresh);

        return greyMatOut;
    }
}
