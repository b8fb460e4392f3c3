package uk.co.beldanor.lib.activities.base;

/**
 * Holds the view a presenter reports to between attachView and detachView. After detachView,
 * getView() returns null, so a callback that arrives late reaches no screen.
 */
public class BasePresenter<V extends View> {

    private V mView;

    public BasePresenter() {
    }

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }
}
