/*
 * Runs the screen for searching transfer recipients: a query field, a pop-up list of search types,
 * a contacts button and a results list. The presenter reaches the widgets through the
 * RecipientSearchView getters, which hand back bindings created in onCreate. The results list is
 * sized and filled from the model's recipients each time onRecipientsChanged is called. Choosing a
 * search type switches the keyboard type and redraws the options. The isStarted flag, set in
 * onStart and cleared in onStop, decides whether showing or hiding the type list is animated.
 */
package com.lanviren.taxi.newdriver.view.account.transfer

import animations.AnimationEndAction
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bh.ButtonBinding
import bh.ContainerBinding
import bh.EditTextBinding
import bh.SelectorPresenter
import bh.TextFieldBinding
import callbacks.IndexedCallback
import yg.OnClickWrapper
import resources.ColorResolver
import com.lanviren.taxi.driver.pinktaxiegypt.R
import contacts.ContactPickCallback
import contracts.RecipientSearchView
import decorations.ListDividerDecoration
import androidx.core.graphics.drawable.DrawableCompat
import listeners.ScreenClickListener
import ij.ActivityModel
import ij.ActivityPresenter
import results.PickContactContract
import oh.BaseScreenActivity
import wh.ActivityLayouts
import uikit.AnimationListenerAdapter
import ui.HideViewAction

class DriverRecipientSearchActivity : BaseScreenActivity<ActivityPresenter, ActivityModel, RecipientSearchView.Model>(), RecipientSearchView {
    companion object {
        /**
         * searchType holds this value until the presenter reports a selection through
         * onSearchTypeSelected.
         */
        const val INITIAL_SEARCH_TYPE = 0
    }

    /**
     * Each lateinit field is assigned in onCreate, so a binding getter called before onCreate
     * throws UninitializedPropertyAccessException.
     */
    lateinit var searchTypePresenter: SearchTypePresenter
    lateinit var queryHint: TextFieldBinding<*>
    lateinit var queryInput: EditTextBinding
    lateinit var requestProgress: ContainerBinding<*>
    lateinit var searchIcon: ContainerBinding<*>
    lateinit var contactsButton: ButtonBinding<*>
    lateinit var resultHint: TextFieldBinding<*>
    lateinit var recipientsContainer: ContainerBinding<*>
    lateinit var searchTypeArrow: View
    lateinit var searchTypeSelector: View
    lateinit var recipientsList: RecyclerView
    lateinit var queryEdit: EditText
    /**
     * True only between onStart and onStop; toggleSearchTypeSelector reads it to decide between
     * animating and switching visibility at once.
     */
    var isStarted: Boolean = false
    /**
     * Wrapped and tinted once in onCreate; the two colors and the fade length below are also read
     * from resources there.
     */
    lateinit var checkIcon: Drawable
    var textColor: Int = 0
    var buttonTextColor: Int = 0
    var fadeDuration: Int = 0
    /**
     * Registered in a property initializer, so it runs during construction, before the activity
     * reaches STARTED as AndroidX requires; the picked result goes to ContactPickCallback.
     */
    val pickContactLauncher: androidx.activity.result.ActivityResultLauncher<Intent> = registerForActivityResult(PickContactContract(), ContactPickCallback(this))
    var searchType = INITIAL_SEARCH_TYPE
    val recipientsAdapter = RecipientsAdapter()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before the findViewById and binding calls below, or they find no
        // views.
        ActivityLayouts.setLayout(this, R.layout.credit_transfer_recipient_search)
        titleBar().setTitle(getString(R.string.RecipientSearch_Title))
        fadeDuration = resources.getInteger(R.integer.fade_animation_duration)

        // The drawable is wrapped before setTint so that DrawableCompat can apply the tint on
        // every API level.
        checkIcon = DrawableCompat.wrap(ColorResolver.getDrawable(this, R.drawable.ic_check_white))
        DrawableCompat.setTint(checkIcon, ColorResolver.getColor(this, R.color.driver_recipient_search_check_icon))
        textColor = ColorResolver.getColor(this, R.color.text_black)
        buttonTextColor = ColorResolver.getColor(this, R.color.text_button)
        searchTypeSelector = findViewById(R.id.recipient_search_search_type_selector)
        findViewById<View>(R.id.recipient_search_search_type_container).setOnClickListener(ScreenClickListener(this, 1))
        searchTypeArrow = findViewById(R.id.recipient_search_search_type_arrow)
        val searchTypeAdapter = SearchTypeAdapter()
        // The presenter and the RecyclerView share one adapter instance, so notifyDataSetChanged
        // in the presenter redraws the visible options.
        searchTypePresenter = SearchTypePresenter(this, searchTypeAdapter)
        val searchTypesView = findViewById<RecyclerView>(R.id.recipient_search_search_types)
        searchTypesView.layoutManager = LinearLayoutManager(this)
        searchTypesView.addItemDecoration(ListDividerDecoration(this))
        searchTypesView.adapter = searchTypeAdapter
        queryHint = TextFieldBinding<View>(this, R.id.recipient_search_query_hint)
        requestProgress = ContainerBinding<View>(this, R.id.recipient_search_request_progress)
        searchIcon = ContainerBinding<View>(this, R.id.recipient_search_request_search_icon)
        queryEdit = findViewById<EditText>(R.id.recipient_search_query_edit)
        queryInput = EditTextBinding(queryEdit)
        contactsButton = ButtonBinding<View>(this, R.id.recipient_search_contacts_button)
        resultHint = TextFieldBinding<View>(this, R.id.recipient_search_result_hint)
        recipientsContainer = ContainerBinding<View>(this, R.id.recipient_search_recipients)
        // This is the same view id as recipientsContainer: one view is both a ContainerBinding and
        // the scrolling list.
        recipientsList = findViewById<RecyclerView>(R.id.recipient_search_recipients)
        recipientsList.layoutManager = LinearLayoutManager(this)
        recipientsList.addItemDecoration(ListDividerDecoration(this))
        recipientsList.adapter = recipientsAdapter
        recipientsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Any non-idle state, dragging or settling, hides the keyboard so it does not
                // cover results while the user scrolls.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    ActivityLayouts.hideKeyboard(this@DriverRecipientSearchActivity, queryEdit)
                }
           }
        })
    }

    public override fun onStart() {
        super.onStart()

        isStarted = true
    }

    public override fun onStop() {
        super.onStop()

        isStarted = false
    }

    override fun recipientsBinding(): ContainerBinding<*> = recipientsContainer

    override fun contactsButtonBinding(): ButtonBinding<*> = contactsButton

    override fun queryHintBinding(): TextFieldBinding<*> = queryHint

    override fun pickContact() {
        try {
            // Asks for a picker over phone-number contacts; if no installed app handles
            // ACTION_PICK, launch throws and the exception is only logged, so the screen stays
            // open.
            pickContactLauncher.launch(Intent(Intent.ACTION_PICK).setDataAndType(Uri.parse("content://contacts"), ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE))
        } catch (e: ActivityNotFoundException) {
            logger.warn("Activity not found for pick contact action.", e)
        }
    }

    override fun onRecipientsChanged() {
        // The whole list is rebound because the new result set may differ in size and order, and
        // scrolling to 0 keeps a new search from opening mid-list.
        recipientsAdapter.notifyDataSetChanged()
        recipientsList.scrollToPosition(0)
    }

    override fun searchIconBinding(): ContainerBinding<*> = searchIcon

    override fun queryBinding(): EditTextBinding = queryInput

    override fun progressBinding(): ContainerBinding<*> = requestProgress

    override fun searchTypes(): SearchTypePresenter = searchTypePresenter

    override fun resultHintBinding(): TextFieldBinding<*> = resultHint

    inner class RecipientsAdapter : RecyclerView.Adapter<RecipientsAdapter.RecipientViewHolder>() {
        /**
         * A missing model or missing recipients gives 0 rows, so RecyclerView never calls
         * onBindViewHolder and the !! below is not reached.
         */
        override fun getItemCount(): Int = recipients()?.count() ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipientViewHolder {
            return RecipientViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.credit_transfer_recipient_list_item, parent, false))
        }

        override fun onBindViewHolder(viewHolder: RecipientViewHolder, position: Int) {
            // Filling the row is left to the model, which writes into this holder through its
            // RecipientItemView bindings.
            recipients()!!.bind(position, viewHolder)
        }

        fun recipients(): RecipientSearchView.Recipients? {
            val model = this@DriverRecipientSearchActivity.model()
            return model?.recipients()
        }

        /**
         * A row view as the model sees it, with name, phone and vehicle number fields.
         */
        inner class RecipientViewHolder(view: View) : RecyclerView.ViewHolder(view), RecipientSearchView.RecipientItemView {
            val nameText: TextFieldBinding<*>
            val phoneNumberText: TextFieldBinding<*>
            val vehicleNumberText: TextFieldBinding<*>

            init {
                nameText = TextFieldBinding<View>(view, R.id.name)
                phoneNumberText = TextFieldBinding<View>(view, R.id.phone_number)
                vehicleNumberText = TextFieldBinding<View>(view, R.id.vehicle_number)
                // Each row is made clickable here and passes the holder itself to the callback.
                view.setOnClickListener(OnClickWrapper(IndexedCallback(17, this)))
            }

            override fun phoneNumber(): TextFieldBinding<*> = phoneNumberText

            override fun vehicleNumber(): TextFieldBinding<*> = vehicleNumberText

            override fun name(): TextFieldBinding<*> = nameText
        }
    }

    inner class SearchTypePresenter(activity: Activity, optionsAdapter: SearchTypeAdapter) : SelectorPresenter(activity, optionsAdapter) {
        /**
         * A null value leaves searchType and the keyboard unchanged, but the options are still
         * redrawn.
         */
        override fun onSearchTypeSelected(value: Int?) {
            value?.let {
                searchType = value
                // Only a value of 1 gives TYPE_CLASS_PHONE; 0, 2 or any other value falls back to
                // TYPE_CLASS_TEXT.
                val isPhoneNumberDialler = (value == 1)
                queryEdit.inputType = if (isPhoneNumberDialler) InputType.TYPE_CLASS_PHONE else InputType.TYPE_CLASS_TEXT
                // Focus is requested first because showSoftInput acts on a focused view;
                // SHOW_IMPLICIT lets the system skip it if the user did not explicitly ask for
                // input.
                queryEdit.requestFocus()
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).
                        showSoftInput(queryEdit, InputMethodManager.SHOW_IMPLICIT)
            }
            // Uses the adapter inherited from SelectorPresenter, which is the SearchTypeAdapter
            // passed in from onCreate.
            adapter.notifyDataSetChanged()
        }
    }

    inner class SearchTypeAdapter : SelectorPresenter.OptionsAdapter() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Inflates with the activity's layoutInflater and attachToRoot false, since
            // RecyclerView attaches the row itself.
            return SearchTypeViewHolder(layoutInflater.inflate(R.layout.credit_transfer_recipient_search_type_item, parent, false))
        }

        inner class SearchTypeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val label: TextView = view.findViewById<TextView>(R.id.recipient_search_search_type_item)
        }
    }

    // Flips the arrow and fades the search type list in or out (without animation while stopped).
    fun toggleSearchTypeSelector(visible: Boolean) {
        val arrow = searchTypeArrow
        // The arrow flips even while the activity is stopped; hiding uses the clockwise flip and
        // showing the counter-clockwise one.
        arrow.startAnimation(AnimationUtils.loadAnimation(arrow.context,
                if (!visible) R.anim.flip_up_down_clockwise else R.anim.flip_down_up_counter_clockwise))
        if (visible) {
            if (isStarted) {
                val animation = AnimationUtils.loadAnimation(this, R.anim.fade_in)
                // Visibility is set before the fade-in starts, otherwise the animation would run
                // on a hidden view.
                searchTypeSelector.visibility = View.VISIBLE
                animation.setAnimationListener(AnimationListenerAdapter(AnimationEndAction(19, searchTypeSelector)))
                animation.duration = fadeDuration.toLong()
                searchTypeSelector.startAnimation(animation)
            } else {
                searchTypeSelector.visibility = View.VISIBLE
            }
        } else {
            if (isStarted) {
                val animation = AnimationUtils.loadAnimation(this, R.anim.fade_out)
                // The view stays visible during the fade-out and is hidden only by the
                // end-of-animation action.
                animation.setAnimationListener(AnimationListenerAdapter(HideViewAction(searchTypeSelector)))
                animation.duration = fadeDuration.toLong()
                searchTypeSelector.startAnimation(animation)
            } else {
                // While stopped, the list is set to GONE at once because no animation end would
                // arrive to hide it.
                searchTypeSelector.visibility = View.GONE
            }
        }
    }
}
