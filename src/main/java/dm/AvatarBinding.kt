package dm

import bh.ButtonBinding
import com.lanviren.taxi.driver.widget.UserAvatarView

/** A user's avatar; a tap on it goes to the listener. */
class AvatarBinding(view: UserAvatarView) : ButtonBinding<UserAvatarView>(view) {
    override fun setValue(text: String) = view.setName(text)
}
