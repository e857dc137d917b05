/*
 * Declares what RecipientSearchPresenter needs from the search screen: bindings for the query,
 * hints, progress, icon and list, the type selector, the contact picker, and a model that the list
 * reads its rows from.
 */
package contracts

import bh.ButtonBinding
import bh.ContainerBinding
import bh.EditTextBinding
import bh.SelectorPresenter
import bh.TextFieldBinding

/** The recipient search as its presenter sees it. */
interface RecipientSearchView {
    fun recipientsBinding(): ContainerBinding<*>
    fun contactsButtonBinding(): ButtonBinding<*>
    fun queryHintBinding(): TextFieldBinding<*>
    fun pickContact()
    fun onRecipientsChanged()
    fun searchIconBinding(): ContainerBinding<*>
    fun queryBinding(): EditTextBinding
    fun progressBinding(): ContainerBinding<*>
    fun searchTypes(): SelectorPresenter
    fun resultHintBinding(): TextFieldBinding<*>

    /** What the screen shows: the recipients found. */
    interface Model {
        // Nullable here, but RecipientSearchPresenter's model always returns one whose count and
        // bind read its current results.
        fun recipients(): Recipients?
    }

    interface Recipients {
        fun count(): Int
        fun bind(position: Int, item: RecipientItemView)
    }

    interface RecipientItemView {
        fun name(): TextFieldBinding<*>
        fun phoneNumber(): TextFieldBinding<*>
        fun vehicleNumber(): TextFieldBinding<*>
    }
}
