/*
 * Drives the phone edit screen: it observes the account for its tariff id, mirrors that phone into
 * a region and national number shown by the view, and on submit validates the number and saves it
 * through the repository. Events are dispatched by the ordinal of their PhoneEditAction, and every
 * subscription goes into the shared bag. onStart and handleEvent read the fields set by inject, so
 * inject must run first.
 */
package phone;

import account.PhoneAccount;

import accountstore.AccountStore;
import accountstore.SavePhoneStep;

import app.card.DataUtils;

import app.holder.TaggedHolder;

import app.injection.InjectionComponent;

import bindings.PhoneEditBinding;

import checkout.Logger;

import checks.ProvisionChecks;

import countries.CountryPicker;

import deps.PresenterDeps;

import di.CoreComponent;

import disposables.SubscriptionBag;

import editing.ScreenConfig;

import editviews.PhoneEditView;

import events.PhoneEditAction;
import events.PhoneEditEvent;

import helpers.FunctionDefaults;

import model.TariffId;

import mvi.Event;
import mvi.ViewArgs;

import paymodel.GateHeader;

import phoneutil.PhoneNumberHelper;

import plugins.AssemblyHooks;

import presenters.BasePresenter;

import profile.PhoneRepository;
import profile.RepositoryStep;

import reactive.ValueStream;
import reactive.ValueTask;

import screens.PhoneEditCommand;
import screens.PhoneInputError;

import shared.PhoneRegion;

import support.ParsedPhone;

import taskops.TaskFinally;
import taskops.TaskFlatMap;

import views.ScreenView;

import java.util.Collections;

public final class PhonePresenter extends BasePresenter {
    public final Logger logger = Logger.getLogger(PhonePresenter.class);
    public final TariffId resources;
    public CountryPicker countryPicker;
    public PhoneNumberHelper phoneUtil;
    public TaggedHolder dataSource;
    public PhoneRepository repository;
    public PhoneAccount selectedAccount;
    /**
     * Last region and national number pushed to the view; the sync callbacks compare against them
     * to skip unchanged posts, and submit validates from them.
     */
    public PhoneRegion regionMetadata;
    public String nationalNumber;
    public boolean ready;

    public PhonePresenter(PresenterDeps component, TariffId resources) {
        super(component);
        this.resources = resources;
        this.stateConfig = new ScreenConfig(2);
    }

    @Override
    public final void handleEvent(Event event) {
        Event e = (PhoneEditEvent) event;
        Enum type = e.type;
        Object param = e.payload;
        int ordinal = ((PhoneEditAction) type).ordinal();
        // Ordinal 0 finishes the screen, 1 opens the country picker, 2 stores typed text, 3 checks
        // a Boolean parameter, 4 submits; any other ordinal is ignored.
        if (ordinal != 0) {
            SubscriptionBag subscriptions = this.subscriptions;
            if (ordinal != 1) {
                if (ordinal != 2) {
                    PhoneEditCommand error = PhoneEditCommand.SHOW_ACCOUNT_INFO_ERROR;
                    PhoneInputError reason = PhoneInputError.REQUIRED_PHONE_NUMBER;
                    if (ordinal != 3) {
                        if (ordinal != 4) {
                            return;
                        }
                        // A blank number reports REQUIRED_PHONE_NUMBER before validity is checked,
                        // so an empty field never reports INVALID_PHONE_NUMBER; a parse that is
                        // null or formats blank reports INVALID.
                        ParsedPhone metadata = phoneUtil.parseNational(regionMetadata, nationalNumber);
                        boolean emp = DataUtils.isBlank(nationalNumber);
                        boolean valid = metadata != null && DataUtils.isNotBlank(metadata.formatted());

                        if (emp) {
                            post(error, reason);
                            return;
                        }

                        if (!valid) {
                            post(error, PhoneInputError.INVALID_PHONE_NUMBER);
                            return;
                        }
                        post(PhoneEditCommand.SHOW_PROGRESS, true);

                        final PhoneRepository repository = this.repository;
                        String number = metadata.formatted();
                        // The save chain starts from the selected account's tariff id, or null if
                        // no account was emitted yet, then runs a RepositoryStep and a
                        // SavePhoneStep with this presenter's tariff id and the formatted number.
                        TariffId id = selectedAccount != null ? ((GateHeader) selectedAccount.header).tariffId : null;
                        ValueTask spx = ValueStream.from(id).toTask();

                        String status = number;
                        TariffId destination = this.resources;

                        spx = AssemblyHooks.onTask(new TaskFlatMap(spx, new RepositoryStep(repository, 3), 0));
                        spx = AssemblyHooks.onTask(new TaskFlatMap(spx, new SavePhoneStep(repository, destination, status, 1), 0));
                        // PhoneSyncTask mode 0 posts SHOW_PROGRESS false, undoing the true posted
                        // above; success then finishes the screen and failure signals the edit
                        // error.
                        spx = AssemblyHooks.onTask(new TaskFinally(spx, new PhoneSyncTask(this, 0), 2));

                        subscriptions.addAll(spx.subscribe(new PhoneEventConsumer(this, 0), new PhoneEventConsumer(this, 1)));
                        return;
                    }
                    // Only false with a blank number posts the required-number error: false with
                    // "" posts it, while true, or false with "555", does not.
                    boolean booleanValue = (Boolean) param;
                    boolean emp = DataUtils.isBlank(nationalNumber);
                    if (!booleanValue && emp) {
                        post(error, reason);
                    }
                    return;
                }
                // Records the typed text without posting anything; submit and the sync callbacks
                // read it from here.
                this.nationalNumber = (String) param;
                return;
            }
            // Opens the picker on the current region code, so regionMetadata must already be set;
            // a picked result arrives as an Optional handled by consumer mode 4.
            subscriptions.addAll(this.countryPicker.pickCountry(this, regionMetadata.regionCode, hostContext())
                    .subscribe(new PhoneEventConsumer(this, 4), FunctionDefaults.errorHandler, FunctionDefaults.emptyAction));
            return;
        }
        finish();
    }

    @Override
    public final void inject() {
        final InjectionComponent component = component().injector;

        repository = component.phoneRepository();
        countryPicker = ((CoreComponent) component.coreComponent).countryPicker();
        PhoneNumberHelper helper = ((InjectionComponent) component.parentComponent).phoneNumberHelper();
        ProvisionChecks.requireProvided(helper);
        phoneUtil = helper;
        dataSource = new TaggedHolder((AccountStore) component.accountStoreProvider.get(), 13);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Account emissions go to consumer mode 2 and errors to mode 3, while the third callback,
        // PhoneSyncTask mode 1, fills the fields from the profile phone.
        this.signal(PhoneEditCommand.SET_TITLE);

        AccountStore nd = (AccountStore) this.dataSource.value;
        TariffId id = this.resources;
        SubscriptionBag subscriptions = this.subscriptions;
        subscriptions.addAll(nd.observeAccount(id).subscribe(new PhoneEventConsumer(this, 2), new PhoneEventConsumer(this, 3), new PhoneSyncTask(this, 1)));
        // Refreshes the repository for this single tariff id and keeps the launched subscription
        // in the bag.
        subscriptions.addAll(this.repository.refresh(Collections.singletonList(id)).launch());
    }

    @Override
    public final ScreenView createView(ViewArgs bundle) {
        // Builds the edit view, styles the close button, title and subtitle from the current
        // theme, and hides the footer, hint and helper views.
        ScreenView ec = new PhoneEditView(bundle, 9);
        PhoneEditBinding sv = (PhoneEditBinding) ec.binding;
        sv.closeButton.setIcon(ec.icons.icon("CROSS"));
        sv.closeButton.setIconTint(ec.themeProvider.current().iconTint());
        sv.titleLabel.setTextColor(ec.themeProvider.current().textColor());
        sv.titleLabel.setTextStyle(4);
        sv.subtitleLabel.setIcon(ec.themeProvider.current().secondaryIcon());

        sv.footerView.setVisible(false);
        sv.hintView.setVisible(false);
        sv.helperView.setVisible(false);
        return ec;
    }
}
