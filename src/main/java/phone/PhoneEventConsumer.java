/*
 * Callback that acts on a PhonePresenter according to its mode: mode 0 marks it ready and finishes
 * it after a save succeeds, mode 1 signals the account edit error after a save fails, mode 2
 * adopts an emitted account and syncs the phone code and national number, mode 3 logs an account
 * loading error, and any other mode forwards a present picker result to a PickerResultHandler.
 */
package phone;

import account.PhoneAccount;

import editing.PickerResultHandler;

import functions.Receiver;

import screens.PhoneEditCommand;

import shared.PhoneRegion;

import support.ParsedPhone;

import java.util.Objects;
import java.util.Optional;

public final class PhoneEventConsumer implements Receiver {
    public final int mode;
    public final PhonePresenter presenter;

    public PhoneEventConsumer(PhonePresenter presenter, int mode) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object object) {
        switch (mode) {
            default: ((Optional) object).ifPresent(new PickerResultHandler(presenter, 1));
            break;
            case 0: {
                PhonePresenter presenter = this.presenter;
                presenter.ready = true;
                presenter.finish();
                break;
            }
            case 1: {
                PhonePresenter presenter = this.presenter;
                PhoneEditCommand action = PhoneEditCommand.SHOW_ACCOUNT_EDIT_ERROR;
                presenter.signal(action);
                break;
            }
            case 2: {
                PhonePresenter presenter = this.presenter;
                PhoneAccount account = (PhoneAccount) object;
                presenter.selectedAccount = account;
                // If the phone cannot be parsed, matcher is null, so the region falls back to the
                // helper's default and the national number becomes null.
                ParsedPhone matcher = presenter.phoneUtil.parseFull(account.phone);
                PhoneRegion metadata = matcher != null ? (PhoneRegion) matcher.region : presenter.phoneUtil.defaultRegion();
                // The region is compared by reference, and each value is posted only when it
                // differs from what the presenter last stored, so repeated emissions of the same
                // account send no commands.
                if (presenter.regionMetadata != metadata) {
                    presenter.regionMetadata = metadata;
                    presenter.post(PhoneEditCommand.SET_PHONE_CODE, metadata);
                }

                String ns = matcher != null ? matcher.nationalNumber() : null;
                if (!Objects.equals(presenter.nationalNumber, ns)) {
                    presenter.nationalNumber = ns;
                    presenter.post(PhoneEditCommand.SET_NATIONAL_NUMBER, ns);
                }
                break;
            }
            case 3: {
                PhonePresenter presenter = this.presenter;
                Throwable error = (Throwable) object;
                presenter.logger.error(new IllegalStateException("Error getting Bluepine account", error));
            }
        }
    }
}
