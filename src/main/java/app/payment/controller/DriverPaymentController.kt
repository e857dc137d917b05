/*
 * Runs the driver's payment screen for one order. It reads the route settings, price breakdown and
 * session payments from OrderState and pushes display values to the view through onAction. The
 * constructor works out whether the cost is editable and fills in the first values. Unless only a
 * summary is shown, it subscribes to location events, order changes, payment updates and payment
 * results so that each one refreshes the screen, and every subscription goes into disposables.
 * Events from the view arrive in onEvent and lead to cost editing through PaymentFlow, cost
 * confirmation, problem reports or a payment. viewState moves from INITIAL to COST_REVIEW to
 * PAYMENT, or starts at PAID for summaries, and a running payment is kept on the location
 * service's cost holder under the tariff id so a reopened screen can pick it up again.
 */
package app.payment.controller

import android.widget.Toast
import app.card.Lists
import app.card.MoneyUtils
import app.cost.CostType
import app.delivery.Loggers
import app.di.PaymentComponent
import app.fare.Currency
import app.fare.Money
import app.fare.Partner
import app.fare.PaymentItemStatus
import app.fee.DiscountRule
import app.flow.PaymentFlow
import app.holder.Holder
import app.injection.Injector
import app.interactor.PaymentInteractor
import app.order.OrderState
import app.payment.event.PaymentErrorType
import app.payment.event.PaymentEvent
import app.payment.event.PaymentEventType
import app.payment.ui.DriverPaymentViewModel
import app.payment.ui.DriverPaymentViews
import app.payment.view.ExtraCostState
import app.payment.view.OrderDetails
import app.payment.view.PaymentStatusState
import app.payment.view.PaymentType
import app.payment.view.TotalMode
import app.payment.view.ViewAction
import app.fare.FareCalculator
import app.pricing.StageSets
import app.pricing.Surcharge
import app.receipt.PaymentEntry
import app.registry.OrderHolder
import app.registry.OrderStage
import app.registry.PayRequest
import app.registry.PaymentMode
import app.registry.PaymentProblem
import app.registry.PriceBreakdown
import app.registry.TariffHolder
import app.registry.TariffMode
import app.screen.ScreenOptions
import app.util.DisposableUtils
import app.view.ViewContext
import app.view.ViewEvent
import app.view.model.ViewModel
import com.lanviren.taxi.driver.view.DriverPaymentActivity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject
import java.util.Collections

/**
 * When summaryOnly is true the screen starts in PAID, makes no subscriptions, and isCostEditable
 * is forced to false.
 */
class DriverPaymentController(
    holder: Holder,
    val orderState: OrderState,
    summaryOnly: Boolean
) : BaseController(holder) {

    /** Mode of the payment screen; decides which title and controls are shown. */
    enum class ViewState { INITIAL, PAID, PAYMENT, COST_REVIEW }

    /**
     * Assigned in injectDependencies. The constructor already reads it when summaryOnly is false,
     * so it must be set before then or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var paymentInteractor: PaymentInteractor
    lateinit var paymentFlow: PaymentFlow
    /**
     * A currency set only by updateCostSource: null when the tariff is disabled and the cost is
     * not editable, otherwise the base cost's currency or the tariff holder's currency.
     * updateOrderDetails, showCost and onStart read it.
     */
    var cachedCost: Currency? = null
    var pendingCostType: CostType? = null
    var wasStarted: Boolean = false
    /**
     * Toggled by ORDER_DETAILS_VISIBILITY_CHANGED; when true, updateOrderDetails marks the details
     * as finalized even before PAID.
     */
    var showExtendedDetails: Boolean = false
    var viewState: ViewState = ViewState.INITIAL

    /**
     * Many methods dereference this with !!, so they depend on the order already having a
     * breakdown or on onStart having built one.
     */
    var priceBreakdown: PriceBreakdown? = orderState.order().priceBreakdown
    /**
     * True only when the route allows cost editing, the tariff mode is DISABLED and the screen is
     * not summary-only; for example, an editable route with an active tariff gives false.
     */
    val isCostEditable: Boolean

    init {
        screenOptions = ScreenOptions(16)
        val routeRef = orderState.order().routeRef
        val costEditable = routeRef.costEditable
        isCostEditable = costEditable && routeRef.tariffMode == TariffMode.DISABLED && !summaryOnly

        // These run while viewState is still INITIAL and before updateCostSource, so cachedCost is
        // still null here.
        updateCostDisplay()
        updateDiscount()
        updateExtraCost()
        updateOrderDetails()

        // finalTotal may sit at the top level or under orderExtraDetails; for example
        // {"orderExtraDetails":{"finalTotal":"12.50"}} gives "12.50". Bad JSON or a missing key
        // throws JSONException, which is logged and leaves finalTotalStr null, so no delivery
        // total is set.
        val detailsJson = orderState.session().extraDetailsJson
        var finalTotalStr: String? = null
        if (!Lists.isBlank(detailsJson)) {
            try {
                var jsonObject = JSONObject(detailsJson)
                if (jsonObject.has("orderExtraDetails")) {
                    jsonObject = jsonObject.getJSONObject("orderExtraDetails")
                }
                finalTotalStr = jsonObject.getString("finalTotal")
            } catch (ex: JSONException) {
                Loggers.logger.logError("Deliver JSONException. orderExtraDetails = $detailsJson", ex)
            }
        }

        if (Lists.isNotBlank(finalTotalStr)) {
            onAction(ViewAction.SET_DELIVERY_TOTAL_COST, finalTotalStr)
        }

        if (summaryOnly) {
            viewState = ViewState.PAID
        } else {
            onAction(ViewAction.SHOW_INFORMATIONAL_STATE, false)
        }

        // Resolves INITIAL into COST_REVIEW or PAYMENT from the current stage and pushes the
        // matching controls.
        updateViewState()
        if (summaryOnly) {
            // Repeated now that viewState is PAID, so the delivery cost comes from the order's
            // delivery cost instead of cachedCost.
            updateOrderDetails()
        } else {
            val locSvc = locationService()
            // Location events and order changes refresh everything; payment updates and results
            // are ignored once the controller is finished.
            val eventsSubscription = locSvc.eventBus.subscribe { refreshAll() }

            val confHolder = paymentInteractor
            val state = orderState
            val orderSubscription = confHolder.orderChanges(state.order().tariffId).subscribe { refreshAll() }
            val paymentSubscription = confHolder.paymentUpdates(state).filter { !isFinished }.subscribe { updateViewState() }
            val resultSubscription = confHolder.paymentResults().filter { !isFinished }.subscribe { updatePaymentStatus() }
            disposables.addAll(eventsSubscription, orderSubscription, paymentSubscription, resultSubscription)

            // A payment started earlier for this order is still running: show its progress.
            val tariffId = state.order().tariffId
            // The holder keeps the tariff id in first, the running payment Completable in second
            // and the holder's own subscription to it in third; payWith writes all three.
            val pending = locSvc.cost
            val targetPayment = if (pending.first == tariffId) pending.second as Completable? else null
            if (targetPayment != null) {
                showProgress(true)
                // Only this screen's progress subscription is disposed with the controller; the
                // payment stays subscribed through the holder's third slot.
                disposables.addAll(targetPayment.doFinally { showProgress(false) }.subscribe({}, logger::logError))
            }

            val orderStage = state.stage()
            val warnRef = state.order().routeRef
            // In review, when the route forbids cost editing and a tariff is active, the total is
            // confirmed automatically without waiting for the driver.
            if (orderStage == OrderStage.REVIEW_SUMMARY && !warnRef.costEditable && warnRef.tariffMode != TariffMode.DISABLED) {
                val confirmation = confirmTotal()
                val scheduler = Schedulers.computation()
                // If confirmation fails it is subscribed once more on the computation scheduler;
                // an error of that second attempt is only logged.
                disposables.add(confirmation.onErrorResumeNext { confirmation.subscribeOn(scheduler) }.subscribe({}, logger::logError))
            }
        }
    }

    /**
     * Reloads the breakdown from the order. If the order has none, it builds one from the route,
     * the tariff and cachedCost and stores it back on the order.
     */
    override fun onStart() {
        super.onStart()
        // Only logged; the method goes on to refresh anyway.
        if (isFinished) {
            logger.logError(IllegalStateException("Warning: onStart call for finished controller"))
        }

        val orderStateObj = orderState
        priceBreakdown = orderStateObj.order().priceBreakdown
        if (priceBreakdown == null) {
            val pb = orderStateObj.createPriceBreakdown(
                orderStateObj.order().routeRef,
                (orderStateObj.holder as OrderHolder).tariff,
                cachedCost
            )
            priceBreakdown = pb
            (orderStateObj.holder as OrderHolder).order.priceBreakdown = pb
        }

        // updateCostSource runs after refreshAll, so this refresh still uses the previous
        // cachedCost.
        refreshAll()
        updateCostSource()
    }

    /**
     * The BACK event still leaves the screen by calling goBack directly.
     */
    override fun canGoBack(): Boolean {
        return false
    }

    override fun onEvent(event: ViewEvent) {
        // Any ViewEvent that is not a PaymentEvent throws ClassCastException here.
        val paymentEvent = event as PaymentEvent
        val data = paymentEvent.data
        when (paymentEvent.type as PaymentEventType) {
            PaymentEventType.ORDER_DETAILS_VISIBILITY_CHANGED -> {
                val visible = data as Boolean
                showExtendedDetails = visible
                onAction(ViewAction.SHOW_EXTENDED_DETAILS, visible)
                updateOrderDetails()
            }
            PaymentEventType.TOTAL_COST -> {
                pendingCostType = CostType.TOTAL
                showCost(CostType.TOTAL, currentCost)
            }
            PaymentEventType.EXTRA_COST -> {
                pendingCostType = CostType.EXTRA
                // Needs a non-null priceBreakdown, as set by the order or by onStart.
                showCost(CostType.EXTRA, priceBreakdown!!.extraCost)
            }
            PaymentEventType.CONFIRM_TOTAL -> {
                val confirmRx = confirmTotal()
                disposables.add(confirmRx.subscribe({}, logger::logError))
            }
            PaymentEventType.REPORT -> {
                requestAction(ViewAction.REQUEST_SHOW_REPORT)
            }
            PaymentEventType.BACK -> {
                goBack()
            }
            // If the order can give change, the view is first asked to handle change; otherwise
            // cash is paid at once. RE_PAY_WITH_CASH skips this check.
            PaymentEventType.PAY_WITH_CASH -> {
                val stage = orderState
                if (stage.order().canGiveChange) {
                    requestAction(ViewAction.REQUEST_GIVE_CHANGE)
                } else {
                    payWith(Partner.CASH)
                }
            }
            PaymentEventType.PAY_WITH_CARD_TERMINAL -> {
                payWith(Partner.TERMINAL)
            }
            PaymentEventType.SHOW_WRONG_PAYMENT_METHOD_ERROR -> {
                val errorType = data as PaymentErrorType
                // Only PAID_DIFFERENT_AMOUNT maps to WRONG_PRICE; NOT_ENOUGH_FUNDS and every other
                // type become NO_FUNDS.
                val reason = when (errorType) {
                    PaymentErrorType.NOT_ENOUGH_FUNDS -> PaymentProblem.NO_FUNDS
                    PaymentErrorType.PAID_DIFFERENT_AMOUNT -> PaymentProblem.WRONG_PRICE
                    else -> PaymentProblem.NO_FUNDS
                }

                val sessionRecord = orderState.session()
                // Uses the method of the first session payment, or WALLET when there are none, so
                // an order with no payments is reported straight away.
                val paidWith = if (sessionRecord != null && sessionRecord.payments != null && sessionRecord.payments.isNotEmpty()) {
                    sessionRecord.payments[0].method
                } else {
                    Partner.WALLET
                }

                // Methods other than cash and terminal are reported with no comment. Cash and
                // terminal first open a dialog, and each comment it emits is reported, with that
                // inner subscription also added to disposables.
                if (paidWith != Partner.CASH && paidWith != Partner.TERMINAL) {
                    disposables.add(
                        paymentInteractor.reportProblem(orderState, reason, null)
                            .subscribe({}, { error -> logger.logError(error) })
                    )
                } else {
                    val flow = paymentFlow
                    disposables.add(
                        flow.showProblemDialog(this, reason).subscribe { comment ->
                            disposables.add(
                                paymentInteractor.reportProblem(orderState, reason, comment)
                                    .subscribe({}, { error -> logger.logError(error) })
                            )
                        }
                    )
                }
            }
            PaymentEventType.RE_PAY_WITH_CASH -> {
                payWith(Partner.CASH)
            }
            PaymentEventType.PAY -> {
                val flow = paymentFlow
                // Every emission of the payment request refreshes the whole screen.
                disposables.add(flow.requestPayment(this, orderState).subscribe { refreshAll() })
            }
            else -> {
            }
        }
    }

    override fun injectDependencies(component: Injector) {
        paymentInteractor = component.paymentInteractor()
        // Throws ClassCastException unless the component is a PaymentComponent.
        paymentFlow = (component.component as PaymentComponent).paymentFlow()
    }

    /**
     * Returns the confirmation as a Completable; callers must subscribe, and the progress
     * indicator turns on as soon as this is called.
     */
    fun confirmTotal(): Completable {
        checkAccess(true, "confirmTotal")
        val order = orderState.order()
        val routeRef = order.routeRef

        var selectedCost: Money? = null
        // With the tariff disabled and no fixed cost, the driver-entered base cost must be
        // positive. A base of 0 or none shows a toast and returns an error, while a base of 1500
        // is sent as is.
        if (routeRef.tariffMode == TariffMode.DISABLED && routeRef.fixedCost == null) {
            val baseCost = priceBreakdown!!.baseCost
            if (baseCost != null) {
                selectedCost = baseCost
            }
            if (selectedCost == null || selectedCost.amount <= 0L) {
                logger.logWarning("Driver can't confirm 'null' cost if tariff not available")
                val activity = findViewById() as DriverPaymentActivity?
                if (activity != null) {
                    val text = localization.strings().costNotAvailableMessage()
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
                }
                return Completable.error(RuntimeException("Driver can't confirm 'null' cost if tariff not available"))
            }
        } else {
            // Otherwise only the extra cost is confirmed, and it may be null.
            val extraCost = priceBreakdown?.extraCost
            if (extraCost != null) {
                selectedCost = extraCost
            }
        }

        showProgress(true)
        // doFinally hides the progress when the confirmation completes, fails or is disposed.
        return paymentInteractor.confirmCost(order.tariffId, selectedCost).doFinally { showProgress(false) }
    }

    fun updateReportIssueAllowed() {
        val stateObj = orderState
        val orderStage = stateObj.stage()
        val reportableStage = StageSets.reportable.contains(orderStage)
        val sessionRecord = stateObj.session()
        // Takes the first session payment's method, defaulting to CASH here, unlike the WALLET
        // default used in onEvent.
        val paidWith = if (sessionRecord != null && stateObj.session().payments != null && !stateObj.session().payments.isEmpty()) {
            stateObj.session().payments[0].method
        } else {
            Partner.CASH
        }
        // The status ordinal check only applies in the PAYMENT stage.
        val paymentFailed = stateObj.stage() == OrderStage.PAYMENT && stateObj.currentPayment()?.status?.ordinal == 2
        // && binds tighter than ||, so a failed payment counts as manual even for WALLET or
        // CREDIT_CARD. For example, WALLET with paymentFailed true gives true.
        val manualPayment = paidWith != Partner.CORPORATE_ACCOUNT && paidWith != Partner.WALLET &&
                paidWith != Partner.CREDIT_CARD && paidWith != Partner.APPLE_PAY || paymentFailed
        onAction(ViewAction.ALLOW_REPORT_ISSUE, reportableStage && manualPayment && viewState != ViewState.PAID)
    }

    fun showProgress(visible: Boolean) {
        onAction(ViewAction.SHOW_PROGRESS, visible)
    }

    fun isManualPaymentAllowed(ignorePaymentMethod: Boolean): Boolean {
        val stateObj = orderState
        // Any payment mode other than AT_MANUAL_PAYMENT always allows manual payment.
        if (stateObj.order().routeRef.paymentMode != PaymentMode.AT_MANUAL_PAYMENT) return true

        // With the flag set, a route that offers CASH or TERMINAL is enough.
        if (ignorePaymentMethod) {
            val routeRef = stateObj.order().routeRef
            val methods = routeRef?.paymentMethods
            if (Lists.contains(methods, Partner.CASH) || Lists.contains(methods, Partner.TERMINAL)) return true
        }

        val routeRef = stateObj.order().routeRef
        // Otherwise manual payment is allowed only for card routes where at least one payment
        // record was REJECTED. No records, or records none of which were rejected, give false.
        if (Lists.contains(routeRef?.paymentMethods, Partner.CREDIT_CARD)) {
            val paymentRecords = stateObj.order().paymentRecords.items ?: Collections.emptyList()
            if (paymentRecords.isNotEmpty()) {
                for (record in paymentRecords) {
                    if (record.status == PaymentItemStatus.REJECTED) return true
                }
                return false
            }
        }
        return false
    }

    fun showCost(costType: CostType, cost: Money?) {
        val paymentFlow = paymentFlow
        val currentCostValue = cachedCost
        // Opens the cost editor with the current currency and refreshes after each emission.
        disposables.addAll(paymentFlow.editCost(this, cost, costType, currentCostValue).subscribe { refreshAll() })
    }

    fun showWrongTotal(wrongCost: Long) {
        logger.logException(Exception("Wrong cost with extra value: $wrongCost"))
        requestAction(ViewAction.SHOW_WRONG_TOTAL_DIALOG)
    }

    fun updateCostDisplay() {
        val stateObj = orderState
        val routeRef = stateObj.order().routeRef
        val orderStage = stateObj.stage()

        // A zero total on an editable review with no fixed cost is sent as null, so no amount is
        // shown instead of 0.
        val isReviewAble = orderStage == OrderStage.REVIEW_SUMMARY && isCostEditable && routeRef.fixedCost == null
        var totalCost = currentCost

        if (isReviewAble && totalCost != null && totalCost.amount == 0L) {
            totalCost = null
        }

        val isPaymentStep = orderStage == OrderStage.PAYMENT
        onAction(ViewAction.SHOW_CLIENT_SHOULD_PAY, isPaymentStep)
        onAction(ViewAction.SET_COST_FOR_DISPLAY, totalCost)
        onAction(ViewAction.ALLOW_CHANGE_TOTAL_COST, isReviewAble)
    }

    fun updateCostSource() {
        val routeRef = orderState.order().routeRef
        // A disabled tariff with a non-editable cost has no currency source, so the cache is
        // cleared.
        if (routeRef.tariffMode == TariffMode.DISABLED && !isCostEditable) {
            cachedCost = null
            return
        }

        // The base cost's currency wins; the tariff holder on the location service is the fallback
        // when there is no base cost.
        val baseCost = priceBreakdown!!.baseCost
        val sourceCurr = if (baseCost != null) {
            baseCost.currency
        } else {
            (locationService().holder as TariffHolder).currency
        }
        cachedCost = sourceCurr
    }

    fun updateDiscount() {
        val stateObj = orderState
        var discount: Money? = null

        // During review the discount is recomputed from base plus extra cost under the order's
        // discount policy; in later stages the stored discount is used.
        if (stateObj.stage() == OrderStage.REVIEW_SUMMARY) {
            val pb = priceBreakdown
            if (pb != null) {
                discount = FareCalculator.discount(MoneyUtils.add(pb.baseCost, pb.extraCost), (stateObj.holder as OrderHolder).discountPolicy)
            }
        } else {
            if (stateObj.order().priceBreakdown != null) {
                discount = stateObj.order().priceBreakdown.discount
            }
        }

        onAction(ViewAction.SET_DISCOUNT, discount)
    }

    fun updateExtraCostAllowed() {
        val order = orderState
        val orderStage = order.stage()
        var enabled = false

        if (orderStage == OrderStage.REVIEW_SUMMARY) {
            val routeRef = order.order().routeRef
            // Enabled only in review, on routes that allow cost editing and have either an active
            // tariff or a fixed cost.
            if ((routeRef.tariffMode != TariffMode.DISABLED || routeRef.fixedCost != null) && routeRef.costEditable) {
                enabled = true
            }
        }

        onAction(ViewAction.ALLOW_SET_EXTRA_COST, enabled)
    }

    fun updateExtraCost() {
        val pb = priceBreakdown
        // The first argument tells apart no breakdown, a breakdown without extra cost, and one
        // with extra cost.
        val state: ExtraCostState = if (pb == null) {
            ExtraCostState(1, null)
        } else if (pb.extraCost == null) {
            ExtraCostState(2, null)
        } else {
            ExtraCostState(3, pb.extraCost)
        }
        onAction(ViewAction.SET_EXTRA_COST, state)
    }

    fun updateOrderDetails() {
        val orderState = orderState
        // The local orderState shadows the property.
        if (orderState == null || orderState.order().routeRef == null) return

        val routeRef = orderState.order().routeRef
        // PAID changes both the finalized flag and where the delivery cost's currency comes from.
        val isFinalized = showExtendedDetails || viewState == ViewState.PAID
        val discountRule = DiscountRule(routeRef.feeRate, routeRef.feeMinimum, routeRef.feeMaximum)

        val deliverCost = if (viewState == ViewState.PAID) {
            val costFromOrder = orderState.deliveryCost()
            // No delivery cost on the order gives a null delivery cost rather than a zero amount.
            if (costFromOrder != null) Money(routeRef.amount, costFromOrder.currency) else null
        } else {
            Money(routeRef.amount, cachedCost)
        }

        val start = priceBreakdown?.recordId
        val endTime = priceBreakdown?.recordVersion

        var surcharge: Surcharge? = null
        val surchargeCost = priceBreakdown?.surchargeCost

        // A surcharge is shown only for a positive surcharge cost. The rate defaults to 0.0 when
        // the session has none.
        if (priceBreakdown != null && surchargeCost != null && surchargeCost.amount > 0L) {
            val sessionRecord = orderState.session()
            val surchargeRate = sessionRecord?.surchargeRate ?: 0.0
            surcharge = Surcharge(priceBreakdown!!.surchargeCost, surchargeRate)
        }

        val isFixedPrice = FareCalculator.isFixedPrice(routeRef)
        val payments = ArrayList<PaymentEntry>()
        // Only PAID items are listed, so pending or rejected items never appear on the receipt.
        for (paymentItem in orderState.payments()) {
            if (paymentItem.status == PaymentItemStatus.PAID) {
                payments.add(PaymentEntry(paymentItem.method, paymentItem.amount))
            }
        }

        // The reviewed total is included only once at least one payment has gone through.
        val reviewCost = if (payments.isNotEmpty()) {
            this.reviewCost
        } else null

        val stateDetails = OrderDetails(
            isFinalized,
            discountRule,
            deliverCost,
            start,
            endTime,
            surcharge,
            orderState.order().extras,
            priceBreakdown?.extraCost,
            isFixedPrice,
            reviewCost,
            priceBreakdown?.tip,
            orderState.hasTip(),
            payments,
            priceBreakdown?.extraTotal
        )
        onAction(ViewAction.SET_ORDER_DETAILS, stateDetails)
    }

    fun updatePaymentStatus() {
        val stateObj = orderState
        val orderStage = stateObj.stage()
        // A fully paid order never gets status updates.
        if (orderStage == OrderStage.FINISHED_PAID) return

        val reviewCost = this.reviewCost
        val extraCost = stateObj.extraCost()
        if ((reviewCost != null || extraCost != null) && orderStage == OrderStage.PAYMENT) {
            // In PAYMENT the status is skipped when the reviewed cost equals the extra cost. Both
            // must be the same object, or share the same currency instance (compared with ===) and
            // amount; for example, 1000 and 1000 in one currency skip the update.
            val equals = reviewCost === extraCost || (reviewCost != null && extraCost != null && reviewCost.currency === extraCost.currency && reviewCost.amount == extraCost.amount)
            if (equals) return
        }

        onAction(ViewAction.SET_PAYMENT_STATUS, PaymentStatusState(stateObj.currentPayment(), stateObj.stage()))
    }

    fun updateViewState() {
        val orderState = orderState
        when (viewState) {
            ViewState.INITIAL -> {
                // COST_REVIEW requires the review stage and either an editable cost or an active
                // tariff; otherwise the state stays INITIAL until the stage becomes PAYMENT.
                if (orderState.stage() == OrderStage.REVIEW_SUMMARY && (isCostEditable || orderState.order().routeRef.tariffMode != TariffMode.DISABLED)) {
                    viewState = ViewState.COST_REVIEW
                } else if (orderState.stage() == OrderStage.PAYMENT) {
                    viewState = ViewState.PAYMENT
                }
                updatePaymentMethods()
            }
            // PAID and PAYMENT are never left, and every branch ends by refreshing the controls.
            ViewState.PAID,
            ViewState.PAYMENT -> {
                updatePaymentMethods()
            }
            ViewState.COST_REVIEW -> {
                if (orderState.stage() == OrderStage.PAYMENT) {
                    viewState = ViewState.PAYMENT
                }
                updatePaymentMethods()
            }
        }
    }

    /**
     * Refreshes every display value but never changes viewState; only updateViewState does that.
     */
    fun refreshAll() {
        updateCostDisplay()
        updateDiscount()
        updateExtraCost()
        updatePaymentStatus()
        updateOrderDetails()
        updatePaymentMethods()
    }

    val currentCost: Money?
        get() {
            // The PAYMENT and other branches, as well as reviewCost, use !!, so this early null
            // return is what keeps a missing breakdown from throwing here.
            if (priceBreakdown == null) return null
            val stateObj = orderState
            return when (stateObj.stage()) {
                OrderStage.REVIEW_SUMMARY -> reviewCost
                // Outside review reviewCost returns the breakdown total, so this is total minus
                // extra cost; for example, 1200 minus 200 gives 1000, the same amount payWith
                // charges.
                OrderStage.PAYMENT -> MoneyUtils.subtract(reviewCost, stateObj.extraCost())
                else -> priceBreakdown!!.total
            }
        }

    val reviewCost: Money?
        get() {
            val stateObj = orderState
            if (stateObj.stage() != OrderStage.REVIEW_SUMMARY) {
                // Outside review this is simply the stored total, and it throws if there is no
                // breakdown.
                return priceBreakdown!!.total
            }

            val pb = priceBreakdown!!
            // During review: base plus extra cost plus extraTotal, for example 1000 + 200 + 0 =
            // 1200; null when MoneyUtils.add yields null.
            val withExtra = MoneyUtils.add(MoneyUtils.add(pb.baseCost, pb.extraCost), priceBreakdown!!.extraTotal)
            if (withExtra == null) return null

            // The policy discount is subtracted, and the rest is priced for CASH by
            // FareCalculator.priceForMethod.
            val discountedValue = MoneyUtils.subtract(withExtra, FareCalculator.discount(withExtra, (stateObj.holder as OrderHolder).discountPolicy))
            return FareCalculator.priceForMethod(stateObj.order().routeRef, discountedValue, Partner.CASH)
        }

    fun updatePaymentMethods() {
        when (viewState) {
            ViewState.INITIAL -> {
                updateReportIssueAllowed()
                onAction(ViewAction.ALLOW_CONFIRM, false)
                onAction(ViewAction.SET_PAYMENT_METHODS, null)
            }
            // PAID only sets the title and informational state; it does not touch report-issue,
            // confirm or payment-method controls.
            ViewState.PAID -> {
                onAction(ViewAction.SET_TITLE, TotalMode.PAID)
                onAction(ViewAction.SHOW_INFORMATIONAL_STATE, true)
            }
            ViewState.PAYMENT -> {
                updateReportIssueAllowed()
                onAction(ViewAction.SET_TITLE, TotalMode.RECEIPT)
                onAction(ViewAction.ALLOW_CONFIRM, false)
                onAction(ViewAction.SET_PAYMENT_METHODS, orderState.order().routeRef?.paymentMethods)
                onAction(ViewAction.SET_PAYMENT_TYPE_INFO, null)
                // In PAYMENT the route's CASH or TERMINAL methods count, while COST_REVIEW below
                // passes false.
                onAction(ViewAction.SHOW_TOTAL_AND_DETAILS, isManualPaymentAllowed(true) || isCostEditable)
            }
            ViewState.COST_REVIEW -> {
                updateReportIssueAllowed()
                onAction(ViewAction.ALLOW_CONFIRM, true)

                val stateObj = orderState
                // The methods shown are those allowed by both the route and the session. Missing
                // session methods are logged and give an empty set, which ends in MANUAL_PAYMENT.
                val paymentMethod = stateObj.session().paymentMethods
                val methods: Set<Partner>

                if (paymentMethod != null) {
                    val routeRef = stateObj.order().routeRef
                    methods = HashSet<Partner>(routeRef?.paymentMethods!!).apply {
                        retainAll(paymentMethod)
                    }
                } else {
                    val error = IllegalArgumentException("Order details don't have payment methods.")
                    logger.logError(error)
                    methods = Collections.emptySet()
                }

                // The first matching case wins; for example, {CREDIT_CARD, CASH} gives
                // CARD_PAYMENT and {CORPORATE_ACCOUNT, CREDIT_CARD} gives COMPANY_PAYMENT.
                val methodType = when {
                    methods.contains(Partner.THIRD_PARTY) || methods.contains(Partner.CORPORATE_ACCOUNT) -> PaymentType.COMPANY_PAYMENT
                    methods.contains(Partner.CREDIT_CARD) -> PaymentType.CARD_PAYMENT
                    methods.contains(Partner.TERMINAL) -> PaymentType.TERMINAL_PAYMENT
                    methods.contains(Partner.WALLET) -> PaymentType.WALLET_PAYMENT
                    methods.contains(Partner.APPLE_PAY) -> PaymentType.APPLE_PAY
                    else -> PaymentType.MANUAL_PAYMENT
                }
                onAction(ViewAction.SET_PAYMENT_TYPE_INFO, methodType)

                onAction(ViewAction.SET_TITLE, if (isCostEditable) {
                    TotalMode.SET_TOTAL
                } else {
                    TotalMode.CHANGE_COST
                })
                onAction(ViewAction.SHOW_TOTAL_AND_DETAILS, isManualPaymentAllowed(false) || isCostEditable)
            }
        }
    }

    fun payWith(paymentMethod: Partner) {
        val orderState = orderState
        // Clicks before the stage reaches PAYMENT are only logged.
        if (orderState.stage() != OrderStage.PAYMENT) {
            logger.logInfo("Paid with " + paymentMethod + " clicked before price confirmation. Order status = " + orderState.stage())
            return
        }
        // Charges the total minus the extra cost, for example 1200 minus 200 = 1000.
        val finalPrice = MoneyUtils.subtract(priceBreakdown!!.total, orderState.extraCost())
        val locService = locationService()
        val currentTariff = orderState.order().tariffId
        val supposedCost = locService.cost

        var costResult: Completable? = null
        // A payment already running for the same tariff is reused instead of starting a second
        // one.
        if (supposedCost.first == currentTariff && supposedCost.second != null) {
            costResult = supposedCost.second as Completable
        }

        // No payment running for this order yet: start one and keep it shared until it ends.
        if (costResult == null) {
            val payReq = PayRequest()
            payReq.tariffId = currentTariff
            payReq.method = paymentMethod
            payReq.amount = finalPrice
            val payment = locService.pay(payReq)
            // Before the holder is pointed at the new payment, its previous own subscription is
            // ended.
            DisposableUtils.dispose(supposedCost.third as Disposable?)
            supposedCost.first = currentTariff
            // cache() lets the holder and this screen share one execution, and doFinally clears
            // second when it ends so that the next payWith starts a new payment.
            val cached = payment.doFinally { supposedCost.second = null }.cache()
            supposedCost.second = cached
            // This subscription keeps the payment running even after this controller disposes its
            // own subscriptions.
            supposedCost.third = cached.subscribe({}, logger::logError)
            costResult = supposedCost.second as Completable
        }

        showProgress(true)
        // Progress follows this screen's subscription to the shared payment.
        disposables.addAll(costResult.doFinally { showProgress(false) }.subscribe({}, logger::logError))
    }

    override fun createViewModel(context: ViewContext): ViewModel {
        val viewModel = DriverPaymentViewModel(context, 1)
        val strings = viewModel.strings()
        val views = viewModel.views as DriverPaymentViews
        views.title.setText(viewModel.appStrings.common().paymentTitle())
        views.totalLabel.setText(strings.total())
        views.confirmButton.setText(strings.confirm())
        views.cashButton.setText(strings.payWithCash())
        // The cash, terminal, extra cost and progress controls start hidden.
        views.cashButton.setVisible(false)
        views.terminalButton.setText(strings.payWithTerminal())
        views.terminalButton.setVisible(false)
        views.backButton.setIcon(viewModel.icons.get("ARROW_LEFT"))
        views.progress.setVisible(false)
        views.reportButton.setText(viewModel.strings().reportIssue())
        views.extraCostButton.setVisible(false)
        // The cost input shows text unchanged.
        views.costInput.setTextFormatter { it }
        return viewModel
    }
}
