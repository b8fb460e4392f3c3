package uk.co.beldanor.lib.activities.privacypolicy;

/**
 * Contract between the privacy-policy screen and its presenter: the presenter fetches the policy
 * HTML and the view shows it, a progress bar while loading, or an error panel.
 */
public interface PrivacyPolicyContract {

    interface View extends uk.co.beldanor.lib.activities.base.View {

        void displayProgressBar(boolean show);

        void setPrivacyPolicyText(String html);

        void displayError(boolean show);

        void showNoInternetConnection();
    }

    interface Presenter {

        void getPrivacyPolicyText();
    }
}
