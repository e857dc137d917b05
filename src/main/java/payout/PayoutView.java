package payout;

import common.ItemType;
import events.ImageRequest.ImageSource;
import finance.Payout;

/** The payout details screen as its presenter sees it: a list of text and document photo rows. */
public interface PayoutView {

    /** How the office has taken the details the driver sent. */
    enum PayoutStatus { pending, approved, error }

    /** What the navigation button does: BACK leaves the screen, CLOSE drops the edits. */
    enum NavigationType { BACK, CLOSE }

    /** What the action button does next. */
    enum ButtonState { edit, save }

    /** The rows the screen shows. */
    interface Model<T> {
        int getDocumentCount();

        ItemType getItem(int position);
    }

    /** A row, as the presenter fills it. */
    interface Item {
        void bind(String text, Integer selection, boolean isRequired);

        void setTitle(String title);

        void setRequiredVisible(boolean visible);

        void setLoading(boolean loading);

        void setSuccess(boolean success);

        void setEnabled(boolean enabled);
    }

    void setErrorMessage(String errorMessage);

    void refreshList();

    void onImageSourceSelected(ImageSource source);

    void showProgress(boolean show);

    void onItemVisible(int position);

    void onPayoutUpdate(Payout payout);

    /** A screen with no status line shows none. */
    default void setStatus(String text, PayoutStatus status) {
    }

    /** A screen with no navigation choices keeps its own. */
    default void setNavigationState(NavigationType navigationType, ButtonState buttonState) {
    }

    default void setButtonVisible(boolean visible) {
    }
}
