package registration

import bh.ButtonBinding
import bh.TextFieldBinding
import views.ContainerView

/** The greeting of a driver whose sign-up is done, as its presenter sees it. */
interface RegistrationCompletedView {
    fun getOkButton(): ButtonBinding<*>
    fun getSwitchAccountButton(): ButtonBinding<*>
    fun getMessageView(): TextFieldBinding<*>
    fun getProgressDialog(): ContainerView
}
