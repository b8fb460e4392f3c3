package uk.co.beldanor.lib.activities.termsandconditions;

/**
 * Contract between the terms-and-conditions screen and its presenter: the presenter fetches the
 * terms HTML and the view shows it, a progress bar while loading, or an error panel.
 */
public interface TermsAndConditionsContract {

    interface View extends uk.co.beldanor.lib.activities.base.View {

        void displayProgressBar(boolean show);

        void setTermsAndConditionsText(String html);

        void displayError(boolean show);

        void showNoInternetConnection();
    }

    interface Presenter {

        void getTermsAndConditionsText();
    }
}
