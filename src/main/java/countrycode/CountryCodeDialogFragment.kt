package countrycode

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import com.dorririx.common.constants.BasicCallBack
import country.CountryList

/**
 * Country code picker of the login screen: a search field over CountryList; picking a row hands
 * the CountryList.Country to the callback with SUCCESS and closes the dialog.
 */
class CountryCodeDialogFragment : DialogFragment() {

    private var onCountryCodeSelected: BasicCallBack? = null

    fun setOnCountryCodeSelected(callBack: BasicCallBack?) {
        onCountryCodeSelected = callBack
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val shown = CountryList.countries.toMutableList()
        val adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, shown.map { "${it.name} (${it.dialCode})" }.toMutableList())
        val search = EditText(context)
        val list = ListView(context)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            onCountryCodeSelected?.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, shown[position])
            dismissAllowingStateLoss()
        }
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val query = s?.toString()?.trim().orEmpty()
                shown.clear()
                shown.addAll(CountryList.countries.filter { it.name.contains(query, true) || it.dialCode.contains(query) })
                adapter.clear()
                adapter.addAll(shown.map { "${it.name} (${it.dialCode})" })
            }
        })
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(search)
            addView(list)
        }
    }
}
