/*
 * Runnable callback for PhonePresenter: mode 0 posts SHOW_PROGRESS false to end the progress shown
 * during a save, and any other mode reads the phone from the component's profile and pushes its
 * region and national number to the view, posting each only when it differs from the presenter's
 * stored value.
 */
package phone;

import functions.Task2;

import model.AccountProfile;

import screens.PhoneEditCommand;

import shared.PhoneRegion;

import support.ParsedPhone;

import java.util.Objects;

public final class PhoneSyncTask implements Task2 {
    public final int mode;
    public final PhonePresenter presenter;

    public PhoneSyncTask(PhonePresenter presenter, int mode) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                PhonePresenter presenter = this.presenter;
                PhoneEditCommand action = PhoneEditCommand.SHOW_PROGRESS;
                presenter.post(action, Boolean.FALSE);
                break;
            }
            default: {
                PhonePresenter presenter = this.presenter;
                AccountProfile account = presenter.component().profile;
                // Same sync as the account case of PhoneEventConsumer but from the profile: an
                // unparsable phone gives the default region and a null national number.
                ParsedPhone matcher = presenter.phoneUtil.parseFull(account.phone);
                PhoneRegion metadata = matcher != null ? (PhoneRegion) matcher.region : presenter.phoneUtil.defaultRegion();
                if (presenter.regionMetadata != metadata) {
                    presenter.regionMetadata = metadata;
                    presenter.post(PhoneEditCommand.SET_PHONE_CODE, metadata);
                }

                String ns = matcher != null ? matcher.nationalNumber() : null;
                if (!Objects.equals(presenter.nationalNumber, ns)) {
                    presenter.nationalNumber = ns;
                    presenter.post(PhoneEditCommand.SET_NATIONAL_NUMBER, ns);
                }
            }
        }
    }
}
