package consent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * The user's ad consent, gathered while the screen is in front: no consent form is shown here, so the
 * answer comes when the screen is resumed.
 */
public class ConsentViewModel {
    private final MutableLiveData<Boolean> consentResult = new MutableLiveData<>();
    private boolean gathering;

    public LiveData<Boolean> getConsentResult() {
        return consentResult;
    }

    public void onScreenResumed() {
        // Sets the answer only once: after the first resume the value is no longer null, so later
        // resumes leave it alone.
        if (!gathering && consentResult.getValue() == null) {
            gathering = true;
            consentResult.setValue(true);
        }
    }

    public void onScreenStopped() {
        gathering = false;
    }
}
