/*
 * Reads the phone number of the contact the picker returned and puts it in the recipient search's
 * query field.
 */
package contacts

import android.net.Uri
import android.provider.ContactsContract
import androidx.activity.result.ActivityResultCallback
import com.lanviren.taxi.newdriver.view.account.transfer.DriverRecipientSearchActivity

/** The picked contact's phone number becomes the search's query. */
class ContactPickCallback(private val screen: DriverRecipientSearchActivity) : ActivityResultCallback<Uri?> {
    override fun onActivityResult(result: Uri?) {
        // A null result leaves the query as it was.
        val uri = result ?: return
        // use closes the cursor. A null cursor or an empty one sets nothing, and only the first
        // row's number is taken.
        screen.contentResolver.query(uri, arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null)?.use {
            if (it.moveToFirst()) screen.queryBinding().setValue(it.getString(0))
        }
    }
}
