package mil.peldaren.usace.erdc_tarmac;

import androidx.lifecycle.ViewModel;

/**
 * View model of the main page's images.
 */
public class ImageViewModel extends ViewModel {
}
